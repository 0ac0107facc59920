/*
 * Turns one raw request text into the response text sent back over HTTP.
 */
package com.raldalix.microservice.ipc;

public interface MessageParser {
	public String parse(String reqMessage);
}

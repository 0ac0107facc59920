/*
 * Checked error raised while decoding a message when a required value cannot be read.
 */
package com.raldalix.microservice.ipc;

public class DecodeException extends Exception {

	public DecodeException(String message) {
		super(message);
	}

}

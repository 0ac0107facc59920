/*
 * Handler contract: a type key, a fresh request instance, and processing of a decoded request.
 */
package com.raldalix.microservice.ipc;

public interface IPCMessageProcessor {

	public String acceptMsgType();
	
	public IPCRequest createRequest() throws IllegalAccessException,
			InstantiationException;	

	public IPCResponse doProcess(IPCRequest request);
}

/*
 * Demo request: decodeData reads the "name" entry of the decoded data map through blankIfNull, and
 * getName returns it.
 */
package com.raldalix.microservice.api.demo;

import com.raldalix.microservice.ipc.DecodeException;
import com.raldalix.microservice.ipc.IPCRequest;

public class DemoReq extends IPCRequest {
	private String name;

	@Override
	protected void decodeData() throws DecodeException {
		name = blankIfNull(dataMap().get("name"));
	}

	public String getName() {
		return name;
	}
}

/*
 * Response of the "demo" type that carries one welcome text inside the message's data object.
 */
package com.raldalix.microservice.api.demo;

import com.raldalix.microservice.ipc.DecodeException;
import com.raldalix.microservice.ipc.IPCResponse;

public class DemoResp extends IPCResponse {
	private String welcomeMsg;

	@Override
	protected void encodeData() {
		dataMap().put("welcomeMsg", welcomeMsg);
	}

	@Override
	protected void decodeData() throws DecodeException {
		// A missing key yields the text "null", since String.valueOf receives a null Object.
		welcomeMsg = String.valueOf(dataMap().get("welcomeMsg"));
	}

	public String getWelcomeMsg() {
		return welcomeMsg;
	}

	public void setWelcomeMsg(String welcomeMsg) {
		this.welcomeMsg = welcomeMsg;
	}
	
	@Override
	public String getMsgType() {
		return "demo";
	}

}

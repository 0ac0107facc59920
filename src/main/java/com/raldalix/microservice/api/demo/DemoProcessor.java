package com.raldalix.microservice.api.demo;

import com.raldalix.microservice.ipc.DefaultIPCMessageProcessor;
import com.raldalix.microservice.ipc.IPCRequest;
import com.raldalix.microservice.ipc.IPCResponse;

/**
 * The class name makes the base class load DemoReq from this package and register msgType "demo".
 */
public class DemoProcessor extends DefaultIPCMessageProcessor {
	private int count;

	@Override
	public IPCResponse process(IPCRequest request) {
		DemoReq req = (DemoReq) request;
		DemoResp resp = new DemoResp();
		String name = req.getName();
		resp.setWelcomeMsg(name + " welcome to demo!");
		System.out.println(count++);
		return resp;
	}

}

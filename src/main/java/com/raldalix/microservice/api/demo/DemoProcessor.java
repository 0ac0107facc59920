/*
 * Answers a request of the "demo" type with a greeting built from the sender's name, and prints a
 * running call count.
 */
package com.raldalix.microservice.api.demo;

import com.raldalix.microservice.ipc.DefaultIPCMessageProcessor;
import com.raldalix.microservice.ipc.IPCRequest;
import com.raldalix.microservice.ipc.IPCResponse;

import java.util.concurrent.atomic.AtomicInteger;

public class DemoProcessor extends DefaultIPCMessageProcessor {
	/**
	 * Atomic because one registered instance serves every request of this type; the printed
	 * numbers start at 0.
	 */
	private final AtomicInteger count = new AtomicInteger();

	@Override
	public IPCResponse process(IPCRequest request) {
		// The cast holds because createRequest builds DemoReq, the class derived from this
		// processor's name.
		DemoReq req = (DemoReq) request;
		DemoResp resp = new DemoResp();
		String name = req.getName();
		resp.setWelcomeMsg(name + " welcome to demo!");
		System.out.println(count.getAndIncrement());
		return resp;
	}

}

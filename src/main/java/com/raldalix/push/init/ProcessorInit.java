/*
 * Runs first among the startup runners (Order 1, before QueueInit's 2) and registers message
 * processors by passing each comma-separated entry of the configured processors string to the IPC
 * processor factory's scan.
 */
package com.raldalix.push.init;

import com.raldalix.microservice.ipc.IPCProcessorFactory;
import com.raldalix.push.conf.PushServerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 初始化所有的消息处理器
 */
@Component
@Order(1)
public class ProcessorInit implements CommandLineRunner {

	@Autowired
	private PushServerConfig pushServerConfig;

	@Override
	public void run(String... args) throws Exception {
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<初始化消息处理器开始>>>>>>>>>>>>>>>>>>>>>>>>");
		String processores = pushServerConfig.getProcessores();
		// split keeps empty middle entries, so "a,,b" also scans an empty string. A null setting
		// throws NullPointerException, which fails the startup run.
		for (String processor : processores.split(",")) {
			IPCProcessorFactory.getInstance().scanProcessores(processor);
		}

		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<初始化消息处理器完成>>>>>>>>>>>>>>>>>>>>>>>>");
	}
}

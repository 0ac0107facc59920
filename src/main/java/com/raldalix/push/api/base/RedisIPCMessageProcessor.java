package com.raldalix.push.api.base;

import com.raldalix.microservice.ipc.DefaultIPCMessageProcessor;

/**
 * 基于redis的消息队列处理器
 */
public abstract class RedisIPCMessageProcessor extends DefaultIPCMessageProcessor {
	
}

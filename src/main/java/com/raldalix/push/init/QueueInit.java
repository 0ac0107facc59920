/*
 * Second startup runner: it hands the Redis settings to a new publisher and subscriber on a
 * separate thread, so run returns without waiting for the pools or the subscription threads.
 * Within that thread the publisher is started before the subscriber.
 */
package com.raldalix.push.init;

import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.queue.MessageQueuePublisher;
import com.raldalix.push.queue.MessageQueueSubscriber;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Component
@Order(2)
public class QueueInit implements CommandLineRunner {
	
	@Autowired
	private RedisConfig redisConfig;
	
	/**
	 * Plain objects created with this runner rather than Spring beans; each has no pool until its
	 * start runs.
	 */
	private MessageQueuePublisher publisher = new MessageQueuePublisher();
	
	private MessageQueueSubscriber subscriber = new MessageQueueSubscriber();

	@Override
	public void run(String... args) throws Exception {
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<初始化推送消息队列开始>>>>>>>>>>>>>>>>>>>>>>>>");
		Thread thread = new Thread(() -> {
			this.publisher.start(this.redisConfig);
			this.subscriber.start(this.redisConfig);
		}, "pushserver-starter");
		thread.start();
		// Printed once the thread is launched, not once the queues have started.
		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<初始化推送消息队列完成>>>>>>>>>>>>>>>>>>>>>>>>");
	}
}

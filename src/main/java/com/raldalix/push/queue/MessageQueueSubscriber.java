/*
 * Connects the Redis "android" and "ios" channels to their senders. start builds a pool and
 * launches one thread per channel; each thread holds a pooled connection, authenticates and
 * subscribes a new sender, which acts as the JedisPubSub listener. detroy shuts the pool down.
 */
package com.raldalix.push.queue;

import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.sender.AndroidPushSender;
import com.raldalix.push.sender.IOSPushSender;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class MessageQueueSubscriber {
    private JedisPool pool;
    private RedisConfig config;

    public void start(RedisConfig config) {
        this.config = config;
        this.pool = new JedisPool(new JedisPoolConfig(), config.getIp());
        // Each channel gets its own thread and connection because a subscribed connection can run
        // no other commands. Both connections come from this one pool, whose JedisPoolConfig
        // default allows 8.
        Thread androidSenderStarter = new Thread(() -> {
            AndroidPushSender androidSender = new AndroidPushSender();
            // If auth or subscribe throws, only this thread ends; the connection goes back to the
            // pool and the channel is left with no listener.
            try (Jedis redisClient = this.pool.getResource()) {
                redisClient.auth(config.getSecret());
                // blocks while the subscription is active
                redisClient.subscribe(androidSender, "android");
            }
        });
        androidSenderStarter.setName("安卓发送线程");
        androidSenderStarter.start();
        Thread iosPushSenderStarter = new Thread(() -> {
            IOSPushSender iosSender = new IOSPushSender();
            try (Jedis redisClient = this.pool.getResource()) {
                redisClient.auth(config.getSecret());
                // blocks while the subscription is active
                redisClient.subscribe(iosSender, "ios");
            }
        });
        iosPushSenderStarter.setName("苹果发送线程");
        iosPushSenderStarter.start();
    }

    public void detroy() {
        pool.destroy();
    }
}

/*
 * Publishes message strings to the Redis pub/sub channels "android" and "ios", which
 * MessageQueueSubscriber listens on. start must run before any publish to store the config and
 * build the pool. Each publish borrows a connection, authenticates with the configured secret and
 * returns the connection when the try block closes.
 */
package com.raldalix.push.queue;

import com.raldalix.push.conf.RedisConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class MessageQueuePublisher {
    private JedisPool pool;
    private RedisConfig config;

    public void publishAndoirdMessage(String msg) {
        try (Jedis jedis = pool.getResource()) {
            jedis.auth(config.getSecret());
            jedis.publish("android", msg);
        }
    }

    public void publishIOSMessage(String msg) {
        try (Jedis jedis = pool.getResource()) {
            jedis.auth(config.getSecret());
            jedis.publish("ios", msg);
        }
    }

    public void start(RedisConfig config) {
        this.config = config;
        // This JedisPool constructor takes getIp as a bare host and uses the default Redis port
        // 6379.
        pool = new JedisPool(new JedisPoolConfig(), config.getIp());
    }

    public void destroy() {
        pool.destroy();
    }

}

package com.raldalix.push.queue;

import com.raldalix.push.conf.RedisConfig;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Publishes to the Redis pub/sub channels "android" and "ios". start must run before any publish,
 * or pool is still null.
 */
public class MessageQueuePublisher {
    private JedisPool pool;
    private RedisConfig config;

    public void publishAndoirdMessage(String msg) {
        Jedis jedis = pool.getResource();
        Throwable throwable = null;
        try {
            // Each borrowed connection authenticates before publishing, since pooled connections
            // are not authenticated here.
            jedis.auth(config.getSecret());
            jedis.publish("android", msg);
        } catch (Throwable e1) {
            throwable = e1;
            throw e1;
        } finally {
            if (jedis != null) {
                // If the body already threw, a failure in close is attached as suppressed, so the
                // original exception is the one propagated.
                if (throwable != null) {
                    try {
                        jedis.close();
                    } catch (Throwable e) {
                        throwable.addSuppressed(e);
                    }
                } else {
                    jedis.close();
                }
            }
        }
    }

    public void publishIOSMessage(String msg) {
        Jedis jedis = pool.getResource();
        Throwable throwable = null;
        try {
            jedis.auth(config.getSecret());
            jedis.publish("ios", msg);
        } catch (Throwable e1) {
            throwable = e1;
            throw e1;
        } finally {
            if (jedis != null) {
                if (throwable != null) {
                    try {
                        jedis.close();
                    } catch (Throwable e) {
                        throwable.addSuppressed(e);
                    }
                } else {
                    jedis.close();
                }
            }
        }
    }

    public void start(RedisConfig config) {
        this.config = config;
        // Host only, so the default Redis port and default pool limits apply.
        pool = new JedisPool(new JedisPoolConfig(), config.getIp());
    }

    public void destroy() {
        pool.destroy();
    }

}

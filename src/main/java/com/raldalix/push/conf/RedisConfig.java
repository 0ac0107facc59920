/*
 * Spring binds redis.ip and redis.secret into this bean. The tests open Jedis at ip, authenticate
 * with secret, and change secret at runtime to make registration fail.
 */
package com.raldalix.push.conf;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="redis")
public class RedisConfig {
	private String ip;

	private String secret;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}

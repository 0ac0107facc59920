/*
 * Holds settings that Spring Boot binds from properties under the push prefix, and exposes them as
 * an injectable component.
 */
package com.raldalix.push.conf;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix="push",ignoreUnknownFields=true,ignoreInvalidFields=true)
public class PushServerConfig {
	private String processores;

	/**
	 * Because invalid fields are ignored, a non-numeric push.port leaves this at 0 rather than
	 * failing startup.
	 */
	private int port;

	public String getProcessores() {
		return processores;
	}

	public void setProcessores(String processores) {
		this.processores = processores;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	
	
}

/*
 * Holds the key, secret and endpoint settings for the push channels, bound by Spring Boot from
 * properties under the "app" prefix. Because ignoreUnknownFields is false, an app.* property that
 * matches no field here fails the binding at startup. IOSPushSender looks this bean up through the
 * Spring context on each send and reads the apn key and secret.
 */
package com.raldalix.push.conf;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 定义各个云推送平台的appkey与secret<br/>
 */
@Component
@ConfigurationProperties(prefix = "app", ignoreUnknownFields = false)
public class AppConfig {
	/**
	 * Spring Boot's relaxed binding fills this from app.umeng-app-key or app.umengAppKey; the
	 * other fields follow the same pattern.
	 */
	private String umengAppKey;
	
	
	private String umengAppSecret;
	
	private String huaweiAppKey;

	private String huaweiAppSecret;

	/**
	 * IOSPushSender passes apnAppKey and apnAppSecret, in that order, as the two constructor
	 * arguments of IOSUnicast.
	 */
	private String apnAppKey;

	private String apnAppSecret;

	/**
	 * Xiaomi has no app key field; only its secret key, package name, intent and host are bound.
	 * The host (host:port of Xiaomi's push API, over http) is left unset to reach Xiaomi's servers.
	 */
	private String xiaomiAppSecretKey;

	private String xiaomiPackageName;

	private String xiaomiIntent;

	private String xiaomiHost;

	public String getUmengAppKey() {
		return umengAppKey;
	}

	public void setUmengAppKey(String umengAppKey) {
		this.umengAppKey = umengAppKey;
	}

	public String getUmengAppSecret() {
		return umengAppSecret;
	}

	public void setUmengAppSecret(String umengAppSecret) {
		this.umengAppSecret = umengAppSecret;
	}

	public String getHuaweiAppKey() {
		return huaweiAppKey;
	}

	public void setHuaweiAppKey(String huaweiAppKey) {
		this.huaweiAppKey = huaweiAppKey;
	}

	public String getHuaweiAppSecret() {
		return huaweiAppSecret;
	}

	public void setHuaweiAppSecret(String huaweiAppSecret) {
		this.huaweiAppSecret = huaweiAppSecret;
	}

	public String getApnAppKey() {
		return apnAppKey;
	}

	public void setApnAppKey(String apnAppKey) {
		this.apnAppKey = apnAppKey;
	}

	public String getApnAppSecret() {
		return apnAppSecret;
	}

	public void setApnAppSecret(String apnAppSecret) {
		this.apnAppSecret = apnAppSecret;
	}

	public String getXiaomiAppSecretKey() {
		return xiaomiAppSecretKey;
	}

	public void setXiaomiAppSecretKey(String xiaomiAppSecretKey) {
		this.xiaomiAppSecretKey = xiaomiAppSecretKey;
	}

	public String getXiaomiPackageName() {
		return xiaomiPackageName;
	}

	public void setXiaomiPackageName(String xiaomiPackageName) {
		this.xiaomiPackageName = xiaomiPackageName;
	}

	public String getXiaomiIntent() {
		return xiaomiIntent;
	}

	public void setXiaomiIntent(String xiaomiIntent) {
		this.xiaomiIntent = xiaomiIntent;
	}

	public String getXiaomiHost() {
		return xiaomiHost;
	}

	public void setXiaomiHost(String xiaomiHost) {
		this.xiaomiHost = xiaomiHost;
	}
	
}

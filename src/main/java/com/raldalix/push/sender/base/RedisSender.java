/*
 * Receives push requests over Redis pub/sub and hands each one to the sender that a subclass
 * supplies. Each channel message is parsed from JSON into a map, decoded into a PushMsgReq and
 * passed to send(). Pattern-subscription callbacks and subscribe or unsubscribe events are only
 * logged.
 */
package com.raldalix.push.sender.base;

import com.raldalix.push.api.PushMsgReq;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kopitubruk.util.json.JSONParser;

import redis.clients.jedis.JedisPubSub;

public abstract class RedisSender  extends JedisPubSub implements PushSender {
	
	private Log logger = LogFactory.getLog("PUSH");

	/**
	 * Any exception from parsing, decoding or sending is caught here and logged with the raw
	 * message text, so it never propagates out of this callback.
	 */
	public void onMessage(String channel, String message) {
		try {
			@SuppressWarnings("unchecked")
			Map<String,Object> reqMessageMap = (	Map<String,Object>)	JSONParser.parseJSON(message);
			PushMsgReq req = new PushMsgReq();
			req.decode(reqMessageMap);
			send(req);
		} catch (Exception e) {
			logger.error("Push消息发送失败:"+message,e);
		}
	}
	
	public void onSubscribe(String channel, int subscribedChannels) {
		logger.info("注册消息通道："+channel+":"+subscribedChannels);
	}
	
	public void onUnsubscribe(String channel, int subscribedChannels) {
		logger.info("取消消息通道:"+channel+":"+subscribedChannels);
	}
	
	public void onPSubscribe(String pattern, int subscribedChannels) {
		logger.info("onPSubscribe:"+pattern+":"+subscribedChannels);
	}
	
	public void onPUnsubscribe(String pattern, int subscribedChannels) {
		logger.info("onPUnsubscribe:"+pattern+":"+subscribedChannels);
	}
	
	/**
	 * Only logs, so messages that arrive through pattern subscriptions are never decoded or sent.
	 */
	public void onPMessage(String pattern, String channel, String message) {
		logger.info("onPMessage:"+pattern+":"+channel+":"+message);
	}
	
}

/*
 * Builds one iOS unicast per request and submits it through a shared PushClient. Each send fetches
 * AppConfig from the Spring context for the APN key and secret, fills in the device token, text,
 * sound, type and extras, then sends with the message id. Errors inside the try are logged and end
 * the call without the success log; they are not rethrown.
 */
package com.raldalix.push.sender;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.conf.AppConfig;
import com.raldalix.push.sender.base.PushSender;
import com.raldalix.push.sender.base.RedisSender;
import com.raldalix.push.server.SpringContextUtil;

import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import push.PushClient;
import push.ios.IOSUnicast;

/**
 * 单条消息推送苹果通道<br/>
 */
public class IOSPushSender extends RedisSender implements PushSender {
	/**
	 * apn推送配置
	 */
	private AppConfig appConfig;

	private Log logger = LogFactory.getLog("友盟");
	private PushClient client = new PushClient();

	@Override
	public void send(PushMsgReq pushMsgMsg) throws Exception {
		// Looked up on every send rather than injected, because the subscriber creates this object
		// with new, outside Spring; the field is overwritten each time.
		this.appConfig = SpringContextUtil.getBean(AppConfig.class);
		this.logger.info(pushMsgMsg.getMsgId() + " -> 苹果推送" + pushMsgMsg);
		try {
			IOSUnicast unicast = new IOSUnicast(this.appConfig.getApnAppKey(), this.appConfig.getApnAppSecret());
			unicast.setDeviceToken(pushMsgMsg.getDeviceToken());
			String osVersion = pushMsgMsg.getOsVersion();
			// Only versions starting with "10." get a separate title and body. For example, "10.3"
			// gets title plus body, while "11.0" or "9.3" gets an alert with the content alone and
			// no title. A null osVersion throws NullPointerException, which the catch logs.
			if (osVersion.startsWith("10.")) {
				unicast.setTitle(pushMsgMsg.getTitle());
				unicast.setBody(pushMsgMsg.getContent());
			} else {
				unicast.setAlert(pushMsgMsg.getContent());
			}

			// type is set before the extras, so an extras entry keyed "type" is applied after it.
			unicast.setCustomizedField("type", pushMsgMsg.getType());
			unicast.setSound("default");
			Map extrasMap = pushMsgMsg.getExtras();
			if (extrasMap != null) {
				Set<Map.Entry<String, Object>> payloadSet = extrasMap.entrySet();
				for (Map.Entry<String, Object> payloadItem : payloadSet) {
					// String.valueOf turns a null value into "null" and any other object into its
					// toString.
					unicast.setCustomizedField(payloadItem.getKey(), String.valueOf(payloadItem.getValue()));
				}
			}

			this.client.send(pushMsgMsg.getMsgId(), unicast);
		} catch (Exception e) {
			this.logger.error("苹果推送异常", e);
			return;
		}

		this.logger.info(pushMsgMsg.getMsgId() + " -> 消息已提交苹果推送");
	}
}

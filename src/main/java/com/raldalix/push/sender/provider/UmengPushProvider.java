/*
 * Sends one Android notification through the Umeng client to a single device token. Each call
 * reads the app key and secret from AppConfig through Spring and builds an AndroidUnicast. The
 * content serves as both ticker and text, with a custom after-open action and production mode.
 * String extra fields hold "type" plus each entry of the request's extras. The shared PushClient
 * then sends it together with the message id.
 */
package com.raldalix.push.sender.provider;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.conf.AppConfig;
import com.raldalix.push.server.SpringContextUtil;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Component;

import push.AndroidNotification;
import push.PushClient;
import push.android.AndroidUnicast;

/**
 * 友盟推送
 */
@Component
public class UmengPushProvider {

    private AppConfig appConfig;

    private Log logger = LogFactory.getLog("友盟");
    private PushClient client = new PushClient();

    public void send(PushMsgReq req) throws Exception {
        // Looked up from Spring on every call, so the field always holds the latest bean before it
        // is used below.
        appConfig = SpringContextUtil.getBean(AppConfig.class);
        logger.info(req.getMsgId()+" -> 友盟推送:"+req);
        AndroidUnicast unicast = new AndroidUnicast(appConfig.getUmengAppKey(),appConfig.getUmengAppSecret());
        unicast.setDeviceToken(req.getDeviceToken());
        unicast.setTitle(req.getTitle());
        unicast.setTicker(req.getContent());
        unicast.setText(req.getContent());
        unicast.goCustomAfterOpen("custom");
        unicast.setDisplayType(AndroidNotification.DisplayType.NOTIFICATION);
        unicast.setProductionMode();
        unicast.setExtraField("type", req.getType());
        Map<String,Object> extrasMap = req.getExtras();
        if(extrasMap!=null) {
            Set<Entry<String,Object>> payloadSet = extrasMap.entrySet();
            for (Entry<String,Object> payloadItem : payloadSet) {
                // Each value is turned into a string with String.valueOf, so a null value becomes
                // "null"; these are set after the fixed "type" field.
                unicast.setExtraField(payloadItem.getKey(), String.valueOf(payloadItem.getValue()));
            }
        }
        client.send(req.getMsgId(),unicast);
        logger.info(req.getMsgId()+" -> 消息已提交友盟推送");
    }
}

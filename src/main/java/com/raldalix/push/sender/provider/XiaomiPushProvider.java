/*
 * Sends one notification to a Xiaomi registration id through the Xiaomi server SDK. The secret,
 * package name, intent and optional host are read from AppConfig through Spring on each call. The
 * message uses the request content as both description and payload and is restricted to the
 * configured package. Its string extras are "type", notify_effect "2", intent_uri set to the
 * configured intent, then the request's own extras.
 */
package com.raldalix.push.sender.provider;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.conf.AppConfig;
import com.raldalix.push.server.SpringContextUtil;
import com.xiaomi.xmpush.server.Constants;
import com.xiaomi.xmpush.server.Message;
import com.xiaomi.xmpush.server.Sender;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XiaomiPushProvider {


    private AppConfig appConfig;
    private Log logger = LogFactory.getLog("小米");


    public void send(PushMsgReq req) throws Exception {
        appConfig = SpringContextUtil.getBean(AppConfig.class);
        logger.info(req.getMsgId()+" -> 小米推送:"+req);
        String APP_SECRET_KEY = appConfig.getXiaomiAppSecretKey();
        String MY_PACKAGE_NAME = appConfig.getXiaomiPackageName();
        String intent = appConfig.getXiaomiIntent();
        String host = appConfig.getXiaomiHost();
        // Constants holds static, process-wide settings: once a host is set, HTTP and that host
        // stay in effect for later calls, even ones where host is null.
        if (host != null) {
            Constants.useHttp();
            Constants.useInternalHost(host);
        }

        String regId = req.getDeviceToken();
        String title =req.getTitle();
        String description = req.getContent();
        String messagePayload = req.getContent();

        Sender sender = new Sender(APP_SECRET_KEY);
        Message.Builder builder = new Message.Builder()
                .title(title)
                .description(description).payload(messagePayload)
                .restrictedPackageName(MY_PACKAGE_NAME)
                .notifyType(1)     // 使用默认提示音提示
                .extra("type",req.getType())
                .extra("notify_effect","2")
                .extra("intent_uri",intent);
        Map<String,Object> extrasMap = req.getExtras();
        if(extrasMap!=null) {
            Set<Entry<String,Object>> payloadSet = extrasMap.entrySet();
            for (Entry<String,Object> item : payloadSet) {
                // Values are turned into strings with String.valueOf and added after the fixed
                // extras, so a key such as "type" is passed to the builder a second time.
                builder.extra(item.getKey(), String.valueOf(item.getValue()));
            }
        }
        // The third argument is the retry count, so the send is attempted once.
        sender.send(builder.build(), regId, 0);
        logger.info(req.getMsgId()+" -> 消息已提交小米推送:"+req);
    }
}

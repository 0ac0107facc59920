/*
 * Sends a notification-bar push to one Huawei device through the NSP client library. send logs and
 * delegates to ps_single_send. That method builds a JSON android payload from the title, the
 * content, a fixed launch intent and an extras array, then posts it with the device token and
 * expiry through "openpush.message.psSingleSend". The NSPClient comes from a Guava cache under one
 * key, built on demand by NSPClientCreator after it fetches an OAuth2 access token with app
 * credentials from AppConfig.
 */
package com.raldalix.push.sender.provider;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.conf.AppConfig;
import com.raldalix.push.server.SpringContextUtil;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader.InvalidCacheLoadException;
import com.huawei.server.PushRet;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import nsp.NSPClient;
import nsp.OAuth2Client;
import nsp.support.common.AccessToken;
import nsp.support.common.NSPException;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HuaweiPushProvider {

    private Log logger = LogFactory.getLog("华为");
    public static final String TIMESTAMP_NORMAL="yyyy-MM-dd HH:mm:ss";
    /**
     * An entry expires 518400 seconds (6 days) after it is written, and the next getClient then
     * builds a new client with a fresh access token.
     */
    private Cache<String, NSPClient> cache = CacheBuilder.newBuilder().expireAfterWrite(518400, TimeUnit.SECONDS).build();
    private NSPClientCreator clientCreator = new NSPClientCreator();


    private static class NSPClientCreator implements Callable<NSPClient> {

        /**
         * Field initializers run in order when HuaweiPushProvider is constructed, so the Spring
         * context must already hold AppConfig by then; appId and appKey are read once.
         */
        private AppConfig appConfig = SpringContextUtil.getBean(AppConfig.class);
        private Log logger = LogFactory.getLog("华为");
        private String appId = appConfig.getHuaweiAppKey();
        private String appKey = appConfig.getHuaweiAppSecret();

        @Override
        public NSPClient call() throws Exception {

            try {
                OAuth2Client oclient = new OAuth2Client();
                // The keystore is opened as a separate stream for the OAuth client and again for
                // the NSP client.
                oclient.initKeyStoreStream(HuaweiPushProvider.class.getResource("/mykeystorebj.jks").openStream(), "KEYSTORE_PASSWORD");
                AccessToken access_token = oclient.getAccessToken("client_credentials", appId, appKey);

                logger.info("华为推送OAuth2认证返回 access token,expires time[access token 过期时间]:"+access_token.getExpires_in());

                NSPClient client = new NSPClient(access_token.getAccess_token());
                client.initHttpConnections(30, 50);
                client.initKeyStoreStream(HuaweiPushProvider.class.getResource("/mykeystorebj.jks").openStream(), "KEYSTORE_PASSWORD");
                return client;
            }catch(Exception ex) {
                logger.error("创建华为推送客户端失败",ex);
                // Returning null makes Guava's cache.get throw InvalidCacheLoadException, which
                // getClient catches; nothing is cached, so the next send tries again.
                return null;
            }
        }
    }

    public void send(PushMsgReq req) throws Exception {
        logger.info(req.getMsgId()+" -> 华为推送:"+req);
        ps_single_send(req);
        logger.info(req.getMsgId()+" -> 消息已提交华为推送");
    }

    /**
     * Key and value are escaped for JSON.
     */
    private String pairJSON(String key,String value){
        // Builds a one-entry JSON object, for example key "type" and value "news" give
        // {"type":"news"}.
        return String.format("{\"%s\":\"%s\"}",StringEscapeUtils.escapeJson(key),StringEscapeUtils.escapeJson(value));
    }

    /**
     * Builds the psSingleSend parameters and sends them. Title and content go into the template
     * escaped, like the extras.
     */
    public void ps_single_send(PushMsgReq req) throws NSPException
    {
        String intent = "intent:#Intent;launchFlags=0x10000000;component=com.iacloud.cw/.activity.ActivityNewsAgency;end";
        String androidTemplate = "{\"notification_title\":\"%s\",\"notification_content\":\"%s\",\"doings\":2,\"intent\":\"%s\",\"extras\":%s}";
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat  = new SimpleDateFormat(TIMESTAMP_NORMAL);
        // The extras become a JSON array of one-entry objects: "type" first, then each extras
        // entry in map iteration order, for example [{"type":"news"},{"id":"5"}]; String.valueOf
        // turns a null value into "null".
        StringBuffer extras = new StringBuffer("[");
        extras.append(pairJSON("type", req.getType()));
        Map<String,Object> extrasMap = req.getExtras();
        if(extrasMap!=null) {
            Set<Entry<String,Object>> payloadSet = extrasMap.entrySet();
            for (Entry<String,Object> item : payloadSet) {
                extras.append(",");
                extras.append(pairJSON(item.getKey(), String.valueOf(item.getValue())));
            }
        }
        extras.append("]");
        // extras is already JSON, so it goes in unquoted and unescaped; the intent is a constant
        // with no characters that need escaping.
        String android = String.format(androidTemplate, StringEscapeUtils.escapeJson(req.getTitle()),StringEscapeUtils.escapeJson(req.getContent()),intent,extras);
        int cacheMode = 1;
        int msgType = 1;
        String userType = "1";
        // The expiry is now plus 3 days (259,200,000 ms), formatted as yyyy-MM-dd HH:mm:ss in the
        // JVM default time zone.
        String expire_time = dateFormat.format(currentTime + 3*24*60*60*1000l);
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("deviceToken",req.getDeviceToken());
        hashMap.put("android", android);
        hashMap.put("cacheMode",cacheMode);
        hashMap.put("msgType", msgType);
        hashMap.put("userType", userType);
        hashMap.put("expire_time",expire_time);
        NSPClient client = getClient();
        // Without a client this method logs and returns normally, so the caller sees no exception.
        if(client==null) {
            logger.error("无法创建推送客户端，无法推送");
            return;
        }
        client.setTimeout(10000, 15000);
        PushRet resp = (PushRet) client.call("openpush.message.psSingleSend", hashMap, PushRet.class);

        logger.info(req.getMsgId()+" -> 单发通知栏及时消息响应ps_single_send: resultcode:"+resp.getResultcode()+",message:"+resp.getMessage()+",requestid:"+resp.getRequestID());
    }

    private NSPClient getClient() {

        try {
            // Every send shares the single entry under "client"; Guava runs the loader only when
            // that entry is absent.
            return cache.get("client", clientCreator);
        } catch (ExecutionException | InvalidCacheLoadException e) {
            this.logger.error("创建华为推送客户端失败",e);
        }
        return null;
    }
}

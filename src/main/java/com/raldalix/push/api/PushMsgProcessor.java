/*
 * Routes a push request to a platform queue through Redis publish. It looks up the user in the
 * "users" hash, takes its recentDevice id and loads that device's JSON from the per-user hash. It
 * rejects forbidden devices and copies the stored token, OS version and phone model into the
 * request. It then publishes the encoded request on the android or ios channel, chosen by device
 * type. Lookup misses and unknown types return a failed response, and exceptions yield error code
 * -1.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.IPCRequest;
import com.raldalix.microservice.ipc.IPCResponse;
import com.raldalix.push.api.base.RedisIPCMessageProcessor;
import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.server.SpringContextUtil;

import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kopitubruk.util.json.JSONParser;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Component
public class PushMsgProcessor extends RedisIPCMessageProcessor {

    private RedisConfig redisConfig;
    private Log logger = LogFactory.getLog(PushMsgProcessor.class);

    @Override
    public IPCResponse process(IPCRequest request) {
        redisConfig = SpringContextUtil.getBean(RedisConfig.class);
        PushMsgReq req = (PushMsgReq) request;
        PushMsgResp resp = new PushMsgResp();
        try {
            try (JedisPool pool = new JedisPool(new JedisPoolConfig(), redisConfig.getIp());
                    Jedis jedis = pool.getResource()) {
                jedis.auth(redisConfig.getSecret());
                String userId = req.getUserId();
                String user = jedis.hget("users", userId);
                if (StringUtils.isBlank(user)) {
                    fail(resp, "用户:" + userId + "未注册过");
                    return resp;
                }
                Map userMap = (Map) JSONParser.parseJSON(user);
                // String.valueOf turns a missing entry into the text "null" instead of throwing.
                String recentDeviceId = String.valueOf(userMap.get("recentDevice"));
                String deviceInfo = jedis.hget(userId, recentDeviceId);
                if (StringUtils.isBlank(deviceInfo)) {
                    fail(resp, "用户:" + userId + "设备：" + recentDeviceId + "未注册过");
                    return resp;
                }
                Map deviceMap = (Map) JSONParser.parseJSON(deviceInfo);
                String forbidden = String.valueOf(deviceMap.get("forbidden"));
                // DeRegisterDeviceProcessor sets this flag. An absent flag becomes "null", which
                // BooleanUtils.toBoolean treats as false, so the device stays enabled.
                if (BooleanUtils.toBoolean(forbidden)) {
                    fail(resp, "用户：" + userId + " 设备ID：" + recentDeviceId + " 已禁用");
                    return resp;
                }
                String deviceToken = String.valueOf(deviceMap.get("deviceToken"));
                // Stored device details overwrite whatever the caller supplied, so the published
                // message carries the registered values.
                req.setDeviceToken(deviceToken);
                String osVersion = String.valueOf(deviceMap.get("osVersion"));
                req.setOsVersion(osVersion);
                String phoneModel = String.valueOf(deviceMap.get("phoneModel"));
                req.setPhoneModel(phoneModel);
                String deviceType = String.valueOf(deviceMap.get("deviceType"));
                // Matching is case-sensitive. iphone and ipad share the ios channel, and anything
                // else, including a missing type read as "null", fails without publishing.
                switch (deviceType) {
                    case "android":
                        jedis.publish("android", req.encode());
                        logger.info("android消息已入队列:" + req);
                        break;
                    case "iphone":
                    case "ipad":
                        jedis.publish("ios", req.encode());
                        logger.info("ios消息已入队列:" + req);
                        break;
                    default:
                        fail(resp, "未知设备类型deviceType:" + deviceType);
                        return resp;
                }
                return resp.ok();
            }
        } catch (Exception e) {
            resp.setErrCode(-1);
            resp.setErrMsg("推送消息入队列失败");
            logger.error("推送消息入队列失败,请求消息:" + req, e);
        }
        return resp;
    }
}

/*
 * Handles a deregistration request by marking the user's device record in Redis as forbidden
 * instead of deleting it. It reads the "users" hash to confirm the user exists, then reads the
 * per-user hash keyed by device id. It rewrites that device's JSON with a forbidden flag and a
 * timestamp and stores it back. A missing user or device yields a failed response, and any Redis
 * or parsing exception yields error code -1.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.IPCRequest;
import com.raldalix.microservice.ipc.IPCResponse;
import com.raldalix.push.api.base.RedisIPCMessageProcessor;
import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.server.SpringContextUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.kopitubruk.util.json.JSONParser;
import org.kopitubruk.util.json.JSONUtil;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Component
public class DeRegisterDeviceProcessor extends RedisIPCMessageProcessor {

    private RedisConfig redisConfig;

    @Override
    public IPCResponse process(IPCRequest request) {
        redisConfig = SpringContextUtil.getBean(RedisConfig.class);
        DeRegisterDeviceReq req = (DeRegisterDeviceReq) request;
        DeRegisterDeviceResp resp = new DeRegisterDeviceResp();
        try {
            // A fresh pool and connection are opened for each request and closed by
            // try-with-resources on every return path.
            try (JedisPool pool = new JedisPool(new JedisPoolConfig(), redisConfig.getIp());
                    Jedis jedis = pool.getResource()) {
                jedis.auth(redisConfig.getSecret());
                String userId = req.getUserId();
                String user = jedis.hget("users", userId);
                if (StringUtils.isBlank(user)) {
                    fail(resp, "用户:" + userId + "不存在，取消设备注册失败");
                    return resp;
                }
                String deviceId = req.getDeviceId();
                String deviceInfo = jedis.hget(userId, deviceId);
                if (StringUtils.isBlank(deviceInfo)) {
                    fail(resp, "用户设备:" + userId + "(" + deviceId + ")" + "未注册过,不需要取消");
                    return resp;
                }
                Map deviceMap = (Map) JSONParser.parseJSON(deviceInfo);
                // PushMsgProcessor reads this flag and refuses to push to the device.
                deviceMap.put("forbidden", true);
                deviceMap.put("forbiddenTime", System.currentTimeMillis());
                String deviceJSON = JSONUtil.toJSON(deviceMap);
                jedis.hset(userId, deviceId, deviceJSON);
                return resp.ok();
            }
        } catch (Exception e) {
            resp.setErrCode(-1);
            resp.setErrMsg("取消设备注册失败,入库失败");
            logger.error("取消设备注册失败,入库失败,请求消息:" + req, e);
        }
        return resp;
    }
}

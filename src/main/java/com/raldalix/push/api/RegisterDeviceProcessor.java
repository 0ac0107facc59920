/*
 * Stores a device registration in Redis across two hashes. The "users" hash maps the user id to
 * JSON with name, creation time, an unset forbidden flag, and the registering device as
 * recentDevice. A hash named by the user id maps the device id to the request's JSON.
 * Re-registering overwrites both entries, replacing any earlier device record and making this
 * device the recentDevice that PushMsgProcessor targets. Exceptions yield error code -1.
 */
package com.raldalix.push.api;

import com.raldalix.microservice.ipc.IPCRequest;
import com.raldalix.microservice.ipc.IPCResponse;
import com.raldalix.push.api.base.RedisIPCMessageProcessor;
import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.server.SpringContextUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kopitubruk.util.json.JSONUtil;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

@Component
public class RegisterDeviceProcessor extends RedisIPCMessageProcessor {
    @Autowired
    private RedisConfig redisConfig;
    private Log logger = LogFactory.getLog(RegisterDeviceProcessor.class);

    public RegisterDeviceProcessor(){
        System.out.println("2222222222222222222222222");
    }

    @Override
    public IPCResponse process(IPCRequest request) {
        // The bean is fetched from the Spring context on each call, replacing the injected value.
        redisConfig = SpringContextUtil.getBean(RedisConfig.class);
        RegisterDeviceReq req = (RegisterDeviceReq) request;
        RegisterDeviceResp resp = new RegisterDeviceResp();
        try {
            try (JedisPool pool = new JedisPool(new JedisPoolConfig(), redisConfig.getIp());
                    Jedis jedis = pool.getResource()) {
                jedis.auth(redisConfig.getSecret());
                String userId = req.getUserId();
                Map<String, Object> userMap = new LinkedHashMap<>();
                userMap.put("userName", String.valueOf(req.getUserName()));
                // createTime is reset on every registration, not only the first.
                userMap.put("createTime", String.valueOf(System.currentTimeMillis()));
                userMap.put("forbidden", false);
                userMap.put("recentDevice", String.valueOf(req.getDeviceId()));
                jedis.hset("users", userId, JSONUtil.toJSON(userMap));
                String deviceId = req.getDeviceId();
                String deviceJSON = req.getDataJSON();
                jedis.hset(userId, deviceId, deviceJSON);
                return resp.ok();
            }
        } catch (Exception e) {
            resp.setErrCode(-1);
            resp.setErrMsg("设备注册失败,入库失败");
            logger.error("设备注册失败,入库失败,请求消息:" + req, e);
        }
        return resp;
    }
}

package com.raldalix.push.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.conf.RedisConfig;
import com.raldalix.push.queue.MessageQueuePublisher;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.kopitubruk.util.json.JSONParser;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import redis.clients.jedis.Jedis;
import xiaomi.XiaomiPushApi;

/**
 * The server as PushServer starts it, against the real Redis and the stand-ins in stubs/.
 */
@SpringBootTest(properties = {"push.port=18081", "app.xiaomi-host=127.0.0.1:18091"})
@ExtendWith(OutputCaptureExtension.class)
class PushServerTest {

    // Same singleton bean the running server reads its Redis address and secret from, so changes
    // made here reach the server.
    @Autowired
    private RedisConfig redisConfig;

    @BeforeAll
    static void startXiaomiStandIn() throws Exception {
        XiaomiPushApi.main(new String[] {"18091"});
    }

    // ---- HTTP and the message parser

    @Test
    void demoIsAnsweredOverHttp() throws Exception {
        Map reply = post("{\"msgType\":\"demo\",\"msgId\":\"7\",\"data\":{\"name\":\"Ann\"}}");
        assertEquals(0, ((Number) reply.get("errCode")).intValue());
        // The msgId is echoed with a RESPTO_ prefix, so "7" comes back as "RESPTO_7".
        assertEquals("RESPTO_7", reply.get("msgId"));
        assertEquals("Ann welcome to demo!", ((Map) reply.get("data")).get("welcomeMsg"));
    }

    @Test
    void parserRefusesEmptyNonJsonAndUnknownMessages() throws Exception {
        // Each malformed request still gets a JSON reply: 501 for an empty body, 502 for non-JSON
        // text and 503 for an unknown msgType.
        assertEquals(501, errCode(post("")));
        assertEquals(502, errCode(post("not json")));
        assertEquals(503, errCode(post("{\"msgType\":\"nothing\",\"msgId\":\"1\"}")));
    }

    // ---- registerDevice, deRegisterDevice, pushMsg

    @Test
    void registerDeviceStoresUserAndDeviceUnderNormalisedId() throws Exception {
        assertEquals(0, register(" Ann ", "d1", "tok-ann", "android", "9", "OPPO"));
        try (Jedis jedis = redis()) {
            // The hash "users" maps a user id to a JSON record whose recentDevice is the last
            // registered device. A second hash, named by the user id, maps each device id to that
            // device's record.
            assertEquals("d1", json(jedis.hget("users", "ann")).get("recentDevice"));
            Map device = json(jedis.hget("ann", "d1"));
            assertEquals("tok-ann", device.get("deviceToken"));
            assertEquals("android", device.get("deviceType"));
            assertEquals("OPPO", device.get("phoneModel"));
        }
    }

    @Test
    void registerDeviceFailsWhenRedisRefuses() throws Exception {
        // A wrong secret makes the server's next Redis login fail. The finally block restores the
        // secret so that later tests can reach Redis.
        String secret = redisConfig.getSecret();
        redisConfig.setSecret("wrong-secret");
        try {
            Map reply = post(registerJson("carl", "d1", "tok", "android", "9", "OPPO"));
            assertEquals(-1, errCode(reply));
            assertEquals("设备注册失败,入库失败", reply.get("errMsg"));
        } finally {
            redisConfig.setSecret(secret);
        }
    }

    @Test
    void deRegisterDeviceMarksItForbiddenAndRefusesUnknownOnes() throws Exception {
        register("dora", "d1", "tok-dora", "android", "9", "OPPO");
        // "Dora" normalises to the "dora" registered above. De-registering keeps the record but
        // marks it forbidden with a numeric time.
        assertEquals(0, errCode(deRegister("Dora", "d1")));
        try (Jedis jedis = redis()) {
            Map device = json(jedis.hget("dora", "d1"));
            assertEquals(true, device.get("forbidden"));
            assertTrue(device.get("forbiddenTime") instanceof Number);
            // Makes sure the unknown-user branch is taken even if an earlier run stored this user.
            jedis.hdel("users", "nobody");
        }
        assertEquals("用户:nobody不存在，取消设备注册失败", deRegister("nobody", "d1").get("errMsg"));
        assertEquals("用户设备:dora(d9)未注册过,不需要取消", deRegister("dora", "d9").get("errMsg"));
    }

    @Test
    void pushMsgRefusesUnknownUserMissingDeviceAndForbiddenDevice() throws Exception {
        try (Jedis jedis = redis()) {
            jedis.hdel("users", "nobody");
            register("eve", "d1", "tok-eve", "android", "9", "OPPO");
            // Removes only the device record, so eve stays in "users" with recentDevice d1.
            jedis.hdel("eve", "d1");
        }
        assertEquals("用户:nobody未注册过", push("nobody", "t").get("errMsg"));
        // The push names no device, so d1 in the message can only come from the user's
        // recentDevice, whose record is gone.
        assertEquals("用户:eve设备：d1未注册过", push("eve", "t").get("errMsg"));
        register("fay", "d1", "tok-fay", "android", "9", "OPPO");
        deRegister("fay", "d1");
        Map reply = push("fay", "t");
        assertEquals(-1, errCode(reply));
        assertEquals("用户：fay 设备ID：d1 已禁用", reply.get("errMsg"));
        // deviceType is matched case-sensitively: "Android" is refused where "android" succeeds.
        register("gus", "d1", "tok-gus", "Android", "9", "OPPO");
        assertEquals("未知设备类型deviceType:Android", push("gus", "t").get("errMsg"));
    }

    @Test
    void requestsLeaveNoRedisConnectionsOpen() throws Exception {
        try (Jedis jedis = redis()) {
            // The count includes this test's own connection. Every connection the server opened
            // for the three requests must be closed again.
            int before = connectedClients(jedis);
            register("hal", "d1", "tok-hal", "android", "9", "OPPO");
            push("hal", "t");
            deRegister("hal", "d1");
            // Closing may lag the replies, so the loop polls up to 20 times at 50 ms, about one
            // second, before the final check.
            for (int i = 0; i < 20 && connectedClients(jedis) > before; i++) {
                Thread.sleep(50);
            }
            assertEquals(before, connectedClients(jedis));
        }
    }

    // ---- delivery: pushMsg queues on the channel of the device type, the senders hand it on

    @Test
    void androidPushGoesToXiaomiByPhoneModel(CapturedOutput output) throws Exception {
        register("xm", "d1", "reg-xm", "android", "9", "XIAOMI");
        assertEquals(0, errCode(push("xm", "Hello xm")));
        String line = awaitLine(output, "[xiaomi]", "registration_id=reg-xm");
        assertContains(line, "title=Title", "description=Hello xm", "payload=Hello xm",
                "restricted_package_name=", "extra.type=news", "extra.id=42", "extra.notify_effect=2");
    }

    @Test
    void androidPushGoesToHuaweiThroughOneClient(CapturedOutput output) throws Exception {
        register("hw", "d1", "tok-hw", "android", "9", "HUAWEI");
        push("hw", "Hello hw");
        String first = awaitLine(output, "[huawei]", "Hello hw");
        // The android parameter is itself a JSON string, hence the escaped quotes. Extras arrive
        // as a list of one-entry objects.
        assertContains(first, "openpush.message.psSingleSend", "\"deviceToken\":\"tok-hw\"",
                "notification_title\\\":\\\"Title", "extras\\\":[{\\\"type\\\":\\\"news\\\"},{\\\"id\\\":\\\"42\\\"}]");
        push("hw", "Again hw");
        String second = awaitLine(output, "[huawei]", "Again hw");
        assertEquals(first.substring(first.indexOf("access_token=")), second.substring(second.indexOf("access_token=")));
        // The text is already escaped for the request JSON, so the content the server decodes is
        // Say "hi" C:\hw.
        push("hw", "Say \\\"hi\\\" C:\\\\hw");
        String quoted = awaitLine(output, "[huawei]", "Say");
        // Cuts the params JSON out between the first brace and " access_token=".
        Map params = json(quoted.substring(quoted.indexOf('{'), quoted.indexOf(" access_token=")));
        // Parsing the nested android string must give back the exact content, so quotes and
        // backslashes survive both levels of encoding.
        assertEquals("Say \"hi\" C:\\hw", json((String) params.get("android")).get("notification_content"));
    }

    @Test
    void androidPushGoesToUmengForOtherModels(CapturedOutput output) throws Exception {
        // Another model, OPPO here, goes to Umeng as an Android unicast, with the extras gathered
        // under extra.
        register("um", "d1", "tok-um", "android", "9", "OPPO");
        push("um", "Hello um");
        String line = awaitLine(output, "[umeng]", "\"device_tokens\":\"tok-um\"");
        assertContains(line, "\"title\":\"Title\"", "\"ticker\":\"Hello um\"", "\"text\":\"Hello um\"",
                "\"after_open\":\"go_custom\"", "\"extra\":{\"type\":\"news\",\"id\":\"42\"}", "\"production_mode\":\"true\"");
    }

    @Test
    void androidPushWithoutPhoneModelIsLogged(CapturedOutput output) throws Exception {
        // Bypasses HTTP and Redis: a request with a token but no phone model goes straight onto
        // the Android channel, and the sender is expected to log a failure instead of delivering.
        PushMsgReq req = new PushMsgReq();
        req.setUserId("nomodel");
        req.setDeviceToken("tok-nomodel");
        publisher().publishAndoirdMessage(req.encode());
        awaitLine(output, "Android推送异常");
    }

    @Test
    void iosPushSendsTitleAndBodyOnlyFromVersion10(CapturedOutput output) throws Exception {
        // iphone and ipad both go to Umeng as iOS. With osVersion 10.3 the alert is an object
        // holding title and body.
        register("ios10", "d1", "tok-ios10", "iphone", "10.3", "iPhone");
        push("ios10", "Hello ten");
        assertContains(awaitLine(output, "[umeng]", "\"device_tokens\":\"tok-ios10\""),
                "\"alert\":{\"title\":\"Title\",\"body\":\"Hello ten\"}", "\"sound\":\"default\"", "\"type\":\"news\"", "\"id\":\"42\"");
        // With 11.0 the alert is expected to be the plain content string, and type arrives as a
        // top-level custom field.
        register("ios11", "d1", "tok-ios11", "ipad", "11.0", "iPad");
        push("ios11", "Hello eleven");
        assertContains(awaitLine(output, "[umeng]", "\"device_tokens\":\"tok-ios11\""),
                "\"alert\":\"Hello eleven\"", "\"type\":\"news\"");
        PushMsgReq noVersion = new PushMsgReq();
        noVersion.setUserId("noversion");
        publisher().publishIOSMessage(noVersion.encode());
        awaitLine(output, "苹果推送异常");
    }

    @Test
    void publisherQueuesOntoBothChannels(CapturedOutput output) throws Exception {
        PushMsgReq req = new PushMsgReq();
        req.setUserId("pub");
        req.setDeviceToken("tok-pub");
        req.setTitle("Queued");
        req.setContent("From publisher");
        req.setType("notice");
        // VIVO is neither XIAOMI nor HUAWEI, so the Android channel is expected to hand this to
        // Umeng.
        req.setPhoneModel("VIVO");
        req.setOsVersion("10.0");
        req.setExtras(Collections.singletonMap("k", "v"));
        MessageQueuePublisher publisher = publisher();
        publisher.publishAndoirdMessage(req.encode());
        // Both sends use tok-pub, so "ticker" and "aps" tell the Android line from the iOS one.
        assertContains(awaitLine(output, "[umeng]", "tok-pub", "\"ticker\""), "\"text\":\"From publisher\"", "\"k\":\"v\"");
        publisher.publishIOSMessage(req.encode());
        assertContains(awaitLine(output, "[umeng]", "tok-pub", "\"aps\""), "\"body\":\"From publisher\"", "\"type\":\"notice\"");
    }

    // ---- helpers

    private int register(String userId, String deviceId, String token, String deviceType, String osVersion,
            String phoneModel) throws Exception {
        return errCode(post(registerJson(userId, deviceId, token, deviceType, osVersion, phoneModel)));
    }

    private String registerJson(String userId, String deviceId, String token, String deviceType, String osVersion,
            String phoneModel) {
        // Values are concatenated unescaped, so they must not hold quotes or backslashes; userName
        // reuses the user id.
        return "{\"msgType\":\"registerDevice\",\"msgId\":\"1\",\"data\":{\"userId\":\"" + userId
                + "\",\"userName\":\"" + userId + "\",\"deviceId\":\"" + deviceId + "\",\"deviceToken\":\"" + token
                + "\",\"deviceType\":\"" + deviceType + "\",\"osVersion\":\"" + osVersion + "\",\"phoneModel\":\""
                + phoneModel + "\"}}";
    }

    private Map deRegister(String userId, String deviceId) throws Exception {
        return post("{\"msgType\":\"deRegisterDevice\",\"msgId\":\"2\",\"data\":{\"userId\":\"" + userId
                + "\",\"deviceId\":\"" + deviceId + "\"}}");
    }

    private Map push(String userId, String content) throws Exception {
        // No deviceId is sent. The title "Title", type news and extras id 42 are fixed values that
        // the delivery tests look for. content is inserted raw, so callers escape it themselves.
        return post("{\"msgType\":\"pushMsg\",\"msgId\":\"3\",\"data\":{\"userId\":\"" + userId
                + "\",\"title\":\"Title\",\"content\":\"" + content + "\",\"type\":\"news\",\"extras\":{\"id\":\"42\"}}}");
    }

    private static int connectedClients(Jedis jedis) {
        // (?s) lets .* span the lines of the clients section, leaving only the digits:
        // "connected_clients:3" gives 3.
        return Integer.parseInt(jedis.info("clients").replaceAll("(?s).*connected_clients:(\\d+).*", "$1"));
    }

    private MessageQueuePublisher publisher() {
        // A fresh publisher started on the shared RedisConfig, so it queues on the same Redis the
        // server uses.
        MessageQueuePublisher publisher = new MessageQueuePublisher();
        publisher.start(redisConfig);
        return publisher;
    }

    private Jedis redis() {
        Jedis jedis = new Jedis(redisConfig.getIp());
        jedis.auth(redisConfig.getSecret());
        return jedis;
    }

    private static Map post(String body) throws Exception {
        // 18081 is push.port from the test properties. getInputStream throws on an HTTP error
        // status, so these tests expect failures only as errCode inside the JSON reply.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18081/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes next return the whole body at once; an empty body would throw
            // NoSuchElementException.
            return json(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    private static Map json(String text) {
        return (Map) JSONParser.parseJSON(text);
    }

    private static int errCode(Map reply) {
        return ((Number) reply.get("errCode")).intValue();
    }

    private static String awaitLine(CapturedOutput output, String... parts) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, and returns the first line that
        // contains every part. The parts must therefore single out the line wanted.
        for (int i = 0; i < 100; i++) {
            for (String line : output.getOut().split("\n")) {
                boolean all = true;
                for (String part : parts) {
                    // No early exit: all stays true only if every part occurs.
                    all &= line.contains(part);
                }
                if (all) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        fail("no output line with " + String.join(", ", parts) + " in:\n" + output.getOut());
        return null;
    }

    private static void assertContains(String line, String... parts) {
        for (String part : parts) {
            assertTrue(line.contains(part), part + " missing in " + line);
        }
    }
}

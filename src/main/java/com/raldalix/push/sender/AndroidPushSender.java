/*
 * Routes an Android push request to one of three providers by the request's phone model: XIAOMI to
 * Xiaomi, HUAWEI to Huawei, anything else to Umeng. Each instance owns its three provider objects,
 * and the subscriber creates one instance for the "android" channel. Failures inside send are
 * logged and not rethrown, despite the declared Exception.
 */
package com.raldalix.push.sender;

import com.raldalix.push.api.PushMsgReq;
import com.raldalix.push.sender.base.PushSender;
import com.raldalix.push.sender.base.RedisSender;
import com.raldalix.push.sender.provider.HuaweiPushProvider;
import com.raldalix.push.sender.provider.UmengPushProvider;
import com.raldalix.push.sender.provider.XiaomiPushProvider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AndroidPushSender extends RedisSender implements PushSender {
    private static Log logger = LogFactory.getLog(AndroidPushSender.class);
    /**
     * Created once per sender and reused for every message it routes.
     */
    private UmengPushProvider umChannel = new UmengPushProvider();
    private HuaweiPushProvider hwChannel = new HuaweiPushProvider();
    private XiaomiPushProvider xmChannel = new XiaomiPushProvider();


    @Override
    public void send(PushMsgReq pushMsgMsg) throws Exception {
        try {
            // Matching is exact and case-sensitive, so "xiaomi" or "Xiaomi" goes to Umeng. A null
            // model makes the switch throw NullPointerException, which the catch logs, and nothing
            // is sent.
            switch (pushMsgMsg.getPhoneModel()){
                case "XIAOMI":
                    this.xmChannel.send(pushMsgMsg);
                    break;
                case "HUAWEI":
                    this.hwChannel.send(pushMsgMsg);
                    break;
                default:
                    this.umChannel.send(pushMsgMsg);
                    break;
            }
        } catch (Exception e) {
            logger.error("Android推送异常", e);
        }

    }
}

// Stand-in for Umeng's push SDK: Umeng can't be reached here, so the request that would be posted
// to it is written as one line to standard output instead.
package push;

import org.kopitubruk.util.json.JSONUtil;

public class PushClient {
	public void send(String msgId, UmengNotification notification) throws Exception {
		System.out.println("[umeng] " + msgId + " " + JSONUtil.toJSON(notification.request));
	}
}

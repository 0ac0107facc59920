// Stand-in for Umeng's push SDK: an iOS message to one device token, see UmengNotification.
package push.ios;

import push.UmengNotification;

public class IOSUnicast extends UmengNotification {
	public IOSUnicast(String appkey, String appMasterSecret) {
		super(appkey, appMasterSecret);
	}

	public void setTitle(String title) {
		child(child(payload, "aps"), "alert").put("title", title);
	}

	public void setBody(String body) {
		child(child(payload, "aps"), "alert").put("body", body);
	}

	public void setAlert(String alert) {
		child(payload, "aps").put("alert", alert);
	}

	public void setSound(String sound) {
		child(payload, "aps").put("sound", sound);
	}

	public void setCustomizedField(String key, String value) {
		payload.put(key, value);
	}
}

// Stand-in for Umeng's push SDK (not served by any registry; Umeng delivers to phones and can't be
// had here): the request that a unicast would post to Umeng, built from what its caller set.
package push;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UmengNotification {
	protected Map<String, Object> request = new LinkedHashMap<String, Object>();
	protected Map<String, Object> payload = new LinkedHashMap<String, Object>();

	protected UmengNotification(String appkey, String appMasterSecret) {
		request.put("appkey", appkey);
		request.put("timestamp", String.valueOf(System.currentTimeMillis()));
		request.put("type", "unicast");
		request.put("payload", payload);
	}

	public void setDeviceToken(String token) {
		request.put("device_tokens", token);
	}

	public void setProductionMode() {
		request.put("production_mode", "true");
	}

	protected Map<String, Object> child(Map<String, Object> parent, String key) {
		Object child = parent.get(key);
		if (!(child instanceof Map)) {
			child = new LinkedHashMap<String, Object>();
			parent.put(key, child);
		}
		return (Map<String, Object>) child;
	}
}

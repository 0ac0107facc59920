// Stand-in for Umeng's push SDK: the Android part of the request, see UmengNotification.
package push;

/**
 * Puts display type on the payload, text fields under its body map, extras under extra.
 */
public abstract class AndroidNotification extends UmengNotification {
	public enum DisplayType {
		NOTIFICATION, MESSAGE
	}

	protected AndroidNotification(String appkey, String appMasterSecret) {
		super(appkey, appMasterSecret);
	}

	public void setDisplayType(DisplayType displayType) {
		payload.put("display_type", displayType.name().toLowerCase());
	}

	public void setTitle(String title) {
		child(payload, "body").put("title", title);
	}

	public void setTicker(String ticker) {
		child(payload, "body").put("ticker", ticker);
	}

	public void setText(String text) {
		child(payload, "body").put("text", text);
	}

	public void goCustomAfterOpen(String custom) {
		child(payload, "body").put("after_open", "go_custom");
		child(payload, "body").put("custom", custom);
	}

	public void setExtraField(String key, String value) {
		child(payload, "extra").put(key, value);
	}
}

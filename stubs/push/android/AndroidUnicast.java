// Stand-in for Umeng's push SDK: an Android message to one device token.
package push.android;

import push.AndroidNotification;

public class AndroidUnicast extends AndroidNotification {
	public AndroidUnicast(String appkey, String appMasterSecret) {
		super(appkey, appMasterSecret);
	}
}

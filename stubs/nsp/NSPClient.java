// Stand-in for Huawei's NSP push SDK: Huawei can't be reached here, so each call writes the method
// and parameters it would post as one line to standard output and answers success.
package nsp;

import com.huawei.server.PushRet;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Map;
import java.util.UUID;

import org.kopitubruk.util.json.JSONUtil;

public class NSPClient {
	private String accessToken;

	public NSPClient(String accessToken) {
		this.accessToken = accessToken;
	}

	public void initHttpConnections(int maxPerRoute, int maxTotal) {
	}

	public void initKeyStoreStream(InputStream keyStore, String password) throws Exception {
		KeyStore.getInstance("JKS").load(keyStore, password.toCharArray());
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
	}

	public Object call(String method, Map<String, Object> params, Class<?> resultClass) {
		System.out.println("[huawei] " + method + " " + JSONUtil.toJSON(params) + " access_token=" + accessToken);
		return new PushRet("0", "success", UUID.randomUUID().toString());
	}
}

// Stand-in for Huawei's NSP push SDK (not served by any registry; Huawei's servers can't be had
// here): it opens the keystore it is given and hands out an access token; sign-in is not rebuilt.
package nsp;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.UUID;

import nsp.support.common.AccessToken;

public class OAuth2Client {
	public void initKeyStoreStream(InputStream keyStore, String password) throws Exception {
		KeyStore.getInstance("JKS").load(keyStore, password.toCharArray());
	}

	public AccessToken getAccessToken(String grantType, String clientId, String clientSecret) {
		return new AccessToken(UUID.randomUUID().toString(), 604800);
	}
}

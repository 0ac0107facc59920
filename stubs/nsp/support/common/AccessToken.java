// Stand-in for Huawei's NSP push SDK: the token that OAuth2Client hands out.
package nsp.support.common;

public class AccessToken {
	private String access_token;
	private long expires_in;

	public AccessToken(String access_token, long expires_in) {
		this.access_token = access_token;
		this.expires_in = expires_in;
	}

	public String getAccess_token() {
		return access_token;
	}

	public long getExpires_in() {
		return expires_in;
	}
}

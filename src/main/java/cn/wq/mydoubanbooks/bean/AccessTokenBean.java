package cn.wq.mydoubanbooks.bean;

/**
 * The token answer of the sign-in service; expires_in is kept as text.
 */
public class AccessTokenBean {
	private String access_token;
	private String douban_user_id;
	private String expires_in;
	private String refresh_token;

	public String getAccess_token() {
		return access_token;
	}

	public String getDouban_user_id() {
		return douban_user_id;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

}

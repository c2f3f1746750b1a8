package cn.wq.mydoubanbooks.bean;

/**
 * A user as the service sends it.
 */
public class UserBean {
	private String name;
	private String signature;
	private String avatar;
	private String created;

	public String getName() {
		return name;
	}

	public String getSignature() {
		return signature;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreated() {
		return created;
	}

}

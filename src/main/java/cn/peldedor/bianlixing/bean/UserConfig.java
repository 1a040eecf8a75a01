/*
 * Holds per-user settings: an auth flag, a security email with its status, an open-password value,
 * a security password, the user's uuid and name, and its own uuid. Every field, including the
 * flags, is a String, so a flag such as isAuth is compared as text rather than as a boolean.
 */
package cn.peldedor.bianlixing.bean;

public class UserConfig {
	/**
	 * isAuth starts null, so it needs a null check before calling equals on it.
	 */
	private String isAuth;
	private String securityEmailStatus;
	private String userUuid;
	private String securityEmail;
	/**
	 * uuid and userUuid are separate fields, and nothing here ties one to the other.
	 */
	private String uuid;
	private String openPwd;
	private String securityPassword;
	private String userName;

	public String getIsAuth() {
		return isAuth;
	}

	public void setIsAuth(String isAuth) {
		this.isAuth = isAuth;
	}

	public String getSecurityPassword() {
		return securityPassword;
	}

	public void setSecurityPassword(String securityPassword) {
		this.securityPassword = securityPassword;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSecurityEmailStatus() {
		return securityEmailStatus;
	}

	public void setSecurityEmailStatus(String securityEmailStatus) {
		this.securityEmailStatus = securityEmailStatus;
	}

	public String getSecurityEmail() {
		return securityEmail;
	}

	public void setSecurityEmail(String securityEmail) {
		this.securityEmail = securityEmail;
	}

	public String getOpenPwd() {
		return openPwd;
	}

	public void setOpenPwd(String openPwd) {
		this.openPwd = openPwd;
	}
}

/*
 * Links a user to an information item by uuid and by name. It uses the same four fields that
 * NotifyListItem carries under the same names, with plain getters and setters and no checks.
 */
package cn.peldedor.bianlixing.bean;

public class UscUserCollectBean {
	private String userName;
	private String informationName;
	private String userUuid;
	private String informationUuid;

	/**
	 * userUuid and userName are stored separately, so nothing here keeps them referring to the
	 * same user.
	 */
	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getInformationUuid() {
		return informationUuid;
	}

	public void setInformationUuid(String informationUuid) {
		this.informationUuid = informationUuid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getInformationName() {
		return informationName;
	}

	public void setInformationName(String informationName) {
		this.informationName = informationName;
	}
}

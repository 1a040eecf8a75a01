/*
 * Describes one configured picture entry with plain accessors. Its status, type, code, name, url,
 * order, description, and create and modify times are all held as Strings.
 */
package cn.peldedor.bianlixing.bean;

public class SplashBean {
	/**
	 * cfgPicStatus and cfgPicType accept any text, and this class checks them against no set of
	 * allowed values.
	 */
	private String cfgPicStatus;
	private String cfgPicType;
	private String cfgPicCode;
	private String cfgPicName;
	/**
	 * id is a String here, unlike the int id in NotifyListItem.
	 */
	private String id;
	private String uuid;
	private String cfgPicUrl;
	/**
	 * cfgPicOrder is a String, so String.compareTo orders it by text: "10" comes before "9"
	 * because '1' is less than '9'. Numeric order needs the value parsed into a number first.
	 */
	private String cfgPicOrder;
	private String cfgPicDescr;
	private String gmtCreate;
	private String gmtModified;

	public String getCfgPicStatus() {
		return cfgPicStatus;
	}

	public void setCfgPicStatus(String cfgPicStatus) {
		this.cfgPicStatus = cfgPicStatus;
	}

	public String getCfgPicType() {
		return cfgPicType;
	}

	public void setCfgPicType(String cfgPicType) {
		this.cfgPicType = cfgPicType;
	}

	public String getCfgPicCode() {
		return cfgPicCode;
	}

	public void setCfgPicCode(String cfgPicCode) {
		this.cfgPicCode = cfgPicCode;
	}

	public String getCfgPicName() {
		return cfgPicName;
	}

	public void setCfgPicName(String cfgPicName) {
		this.cfgPicName = cfgPicName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCfgPicUrl() {
		return cfgPicUrl;
	}

	public void setCfgPicUrl(String cfgPicUrl) {
		this.cfgPicUrl = cfgPicUrl;
	}

	public String getCfgPicOrder() {
		return cfgPicOrder;
	}

	public void setCfgPicOrder(String cfgPicOrder) {
		this.cfgPicOrder = cfgPicOrder;
	}

	public String getCfgPicDescr() {
		return cfgPicDescr;
	}

	public void setCfgPicDescr(String cfgPicDescr) {
		this.cfgPicDescr = cfgPicDescr;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}
}

/*
 * Holds a single uuid string with a plain getter and setter.
 */
package cn.peldedor.bianlixing.bean;

public class SearchContactBean {
	String uuid;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}

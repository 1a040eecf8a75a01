/*
 * Holds two separate lists of CardItemData, autoList and handList. Each starts null, and the
 * getters return the stored lists without copying them.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class SysCardBeanWrapper {
	private List<CardItemData> autoList;
	private List<CardItemData> handList;

	public List<CardItemData> getAutoList() {
		return autoList;
	}

	public void setAutoList(List<CardItemData> autoList) {
		this.autoList = autoList;
	}

	public List<CardItemData> getHandList() {
		return handList;
	}

	public void setHandList(List<CardItemData> handList) {
		this.handList = handList;
	}
}

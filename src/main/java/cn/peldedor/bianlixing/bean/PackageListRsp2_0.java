/*
 * Wraps a list of PackageListItem2_0 records under data. The list stays null until it is set.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;
import java.util.List;

public class PackageListRsp2_0 implements Serializable {
	private List<PackageListItem2_0> data;

	public List<PackageListItem2_0> getData() {
		return data;
	}

	public void setData(List<PackageListItem2_0> data) {
		this.data = data;
	}
}

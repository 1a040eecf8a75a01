/*
 * Wraps a user string together with a list of PackageListItem certificates. Both start null, and
 * the getter returns the stored list itself.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;
import java.util.List;

public class PackageListRsp implements Serializable {
	private String uscUser;
	private List<PackageListItem> uscUserCertificate;

	public String getUscUser() {
		return uscUser;
	}

	public void setUscUser(String uscUser) {
		this.uscUser = uscUser;
	}

	public List<PackageListItem> getUscUserCertificate() {
		return uscUserCertificate;
	}

	public void setUscUserCertificate(List<PackageListItem> uscUserCertificate) {
		this.uscUserCertificate = uscUserCertificate;
	}
}

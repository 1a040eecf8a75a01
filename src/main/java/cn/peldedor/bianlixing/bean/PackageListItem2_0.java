/*
 * Holds one license record as Strings with plain accessors: id, holder, holder code, file number,
 * license name and number, issuing unit, issue date and validity range. It implements
 * Serializable, so Java serialization can write it out, and every field it holds is a String.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class PackageListItem2_0 implements Serializable {
	private String licenseId;//便利证id
	private String validTimeBegin;//有效期开始时间
//	file_number	人员代码
//	issue_unitname	发证单位名称
//	license_name	证件名称
//	holder_code	人员代码
//	valid_time_begin	有效期起始时间
//	license_number	证件号码
//	holder	持证人
//	issueDate	发证日期
//	validTimeEnd    有效截止日期

	private String fileNumber;
	/**
	 * The fields below use camelCase forms of the keys listed above, for example issue_unitname
	 * becomes issueUnitname. fileNumber and holderCode are both listed as the person code, but
	 * they are stored separately.
	 */
	private String issueUnitname;
	/**
	 * Both validity dates are kept as raw Strings. This class never parses validTimeBegin or
	 * validTimeEnd, and never compares one with the other.
	 */
	private String validTimeEnd;
	private String holderCode;
	private String holder;
	private String licenseNumber;
	private String licenseName;
	/**
	 * issueDate is likewise a plain String with no format check.
	 */
	private String issueDate;

	public String getLicenseId() {
		return licenseId;
	}

	public void setLicenseId(String licenseId) {
		this.licenseId = licenseId;
	}

	public String getValidTimeBegin() {
		return validTimeBegin;
	}

	public void setValidTimeBegin(String validTimeBegin) {
		this.validTimeBegin = validTimeBegin;
	}

	public String getFileNumber() {
		return fileNumber;
	}

	public void setFileNumber(String fileNumber) {
		this.fileNumber = fileNumber;
	}

	public String getIssueUnitname() {
		return issueUnitname;
	}

	public void setIssueUnitname(String issueUnitname) {
		this.issueUnitname = issueUnitname;
	}

	public String getValidTimeEnd() {
		return validTimeEnd;
	}

	public void setValidTimeEnd(String validTimeEnd) {
		this.validTimeEnd = validTimeEnd;
	}

	public String getHolderCode() {
		return holderCode;
	}

	public void setHolderCode(String holderCode) {
		this.holderCode = holderCode;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public void setLicenseName(String licenseName) {
		this.licenseName = licenseName;
	}

	public String getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}
}

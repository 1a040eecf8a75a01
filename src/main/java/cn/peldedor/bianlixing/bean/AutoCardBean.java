/*
 * Holds one card record as plain string fields, with one getter and one setter per field and no
 * logic of its own. Every field is null until its setter runs, so readers must handle null for any
 * value the source left out. Nothing here checks or converts a value, so dates and codes are kept
 * exactly as they were given.
 */
package cn.peldedor.bianlixing.bean;

public class AutoCardBean {
    /**
     * Fields are declared in two groups, here and further down. Declaration order does not affect
     * any accessor.
     */
    private String createtime;
    private String fileNumber;
    
    private String issueUnitname;
    /**
     * Begin and end of validity are raw strings. This class never parses or compares them, so any
     * check against the current date belongs to the caller.
     */
    private String validTimeEnd;
    private String licenseTypeCode;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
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

    public String getLicenseTypeCode() {
        return licenseTypeCode;
    }

    public void setLicenseTypeCode(String licenseTypeCode) {
        this.licenseTypeCode = licenseTypeCode;
    }

    private String holderCode;
    private String holder;
    private String licenseName;
    private String validTimeBegin;
    private String licenseNumber;
    /**
     * Any string is accepted, and no set of allowed values is enforced.
     */
    private String state;
    private String issueDate;
    private String licenseId;
    /**
     * A single String, not a collection, so splitting it into several entries is left to whoever
     * reads it.
     */
    private String imageList;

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

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getValidTimeBegin() {
        return validTimeBegin;
    }

    public void setValidTimeBegin(String validTimeBegin) {
        this.validTimeBegin = validTimeBegin;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getImageList() {
        return imageList;
    }

    public void setImageList(String imageList) {
        this.imageList = imageList;
    }
}

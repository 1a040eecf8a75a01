/*
 * Update info: a description, a file url and a versionCode held as a string, so comparing versions
 * needs parsing first.
 */
package cn.peldedor.bianlixing.bean;

public class UpdateEntity {
    private String descr;
    private String fileUrl;
    private String versionCode;

    public String getDescr() {
        return descr;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }
}

/*
 * Upload result with a single url and a urls list; either may be null.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class UploadBase64Rsp {
    private String url;
    private List<String> urls;

    public String getUrl() {
        return url;
    }

    public List<String> getUrls() {
        return urls;
    }
}

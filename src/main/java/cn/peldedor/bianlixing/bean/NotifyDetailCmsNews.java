/*
 * Holds one summary string, readable through a getter only.
 */
package cn.peldedor.bianlixing.bean;

public class NotifyDetailCmsNews {
    private String summary;

    public String getSummary() {
        return summary;
    }
}

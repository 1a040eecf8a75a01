/*
 * Read-only title and value pair, with no setters or constructor arguments.
 */
package cn.peldedor.bianlixing.bean;

public class LegalTypeItem {
    private String title;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}

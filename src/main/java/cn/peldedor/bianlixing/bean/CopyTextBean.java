/*
 * Carries one text value, exposed through a getter only, with no setter.
 */
package cn.peldedor.bianlixing.bean;

public class CopyTextBean {
    private String text;

    public String getText() {
        return text;
    }
}

/*
 * A name plus a selection flag for a choice list; selected can only be written here and starts
 * false.
 */
package cn.peldedor.bianlixing.bean;

public class InterestBean {
    private String name;
    private boolean selected;

    public InterestBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Read-only pair of strings named one and two, with no setters.
 */
package cn.peldedor.bianlixing.bean;

public class MsgUserCustom2 {
    private String one;
    private String two;

    public String getOne() {
        return one;
    }

    public String getTwo() {
        return two;
    }
}

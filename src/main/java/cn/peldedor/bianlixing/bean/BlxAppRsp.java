/*
 * Wraps a single app listing under data, which stays null until setData runs.
 */
package cn.peldedor.bianlixing.bean;

public class BlxAppRsp {
    private BlxAppBean data;

    public BlxAppBean getData() {
        return data;
    }

    public void setData(BlxAppBean data) {
        this.data = data;
    }
}

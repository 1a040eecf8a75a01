/*
 * Request envelope with a code and a message; both can be set but this class has no getters.
 */
package cn.peldedor.bianlixing.net;

public class BaseReq {
    private String code;
    private String msg;

    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

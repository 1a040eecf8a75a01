/*
 * Request body holding an untyped page value, a BizPara value and a list of app items.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

/**
 * No member uses the type parameter T, so it has no effect on what is stored.
 */
public class BlxReq<T> {
    private Object pagePara;
    private BizPara bizPara;
    private List<BlxAppItem> array;

    public List<BlxAppItem> getArray() {
        return array;
    }

    public void setArray(List<BlxAppItem> array) {
        this.array = array;
    }

    public BizPara getBizPara() {
        return bizPara;
    }

    public void setBizPara(BizPara bizPara) {
        this.bizPara = bizPara;
    }

    /**
     * pagePara has only a setter, and nothing in this class reads it back.
     */
    public void setPagePara(Object pagePara) {
        this.pagePara = pagePara;
    }
}

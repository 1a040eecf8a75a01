/*
 * Wraps the list of LegalTypeItem entries held under dicts, which is null until setDicts runs.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class LegalTypeRsp {
    private List<LegalTypeItem> dicts;

    public List<LegalTypeItem> getDicts() {
        return dicts;
    }

    public void setDicts(List<LegalTypeItem> dicts) {
        this.dicts = dicts;
    }
}

/*
 * A search result with public code and msg fields, plus two BlxListRsp pages of BlxAppItem:
 * govAffairs and serviceApps.
 */
package cn.peldedor.bianlixing.bean;

public class SearchResultRsp {
    public String code;
    public String msg;
    private BlxListRsp<BlxAppItem> govAffairs;
    private BlxListRsp<BlxAppItem> serviceApps;

    public BlxListRsp<BlxAppItem> getGovAffairs() {
        return govAffairs;
    }

    public BlxListRsp<BlxAppItem> getServiceApps() {
        return serviceApps;
    }
}

/*
 * Pairs a user value kept as a plain String with a list of CardItemData items. Both stay null
 * until they are set.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class CardListBeanWrapper {
    /**
     * Only a String here, not a structured user object.
     */
    private String uscUser;
    private List<CardItemData> uscUserCertificate;

    public String getUscUser() {
        return uscUser;
    }

    public void setUscUser(String uscUser) {
        this.uscUser = uscUser;
    }

    public List<CardItemData> getUscUserCertificate() {
        return uscUserCertificate;
    }

    public void setUscUserCertificate(List<CardItemData> uscUserCertificate) {
        this.uscUserCertificate = uscUserCertificate;
    }
}

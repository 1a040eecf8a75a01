package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

/**
 * Read-only card or certificate record: card and certificate names, certificate number, icon,
 * picture, two link fields, insMode and two uuids. No setter or constructor assigns any field, so
 * every value stays null unless reflection fills it. It is Serializable, so a whole record can
 * travel in an Intent or Bundle extra.
 */
public class CardItemData implements Serializable {
    private String cardName;
    private String cerIcon;
    private String cerLink;
    private String cerLinkRo;
    private String cerPicture;
    private String certificateName;
    private String certificateNo;
    private String certificateUuid;
    private String insMode;
    private String uuid;

    public String getCardName() {
        return cardName;
    }

    public String getCerIcon() {
        return cerIcon;
    }

    public String getCerLink() {
        return cerLink;
    }

    public String getCerLinkRo() {
        return cerLinkRo;
    }

    public String getCerPicture() {
        return cerPicture;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public String getInsMode() {
        return insMode;
    }

    public String getUuid() {
        return uuid;
    }
}

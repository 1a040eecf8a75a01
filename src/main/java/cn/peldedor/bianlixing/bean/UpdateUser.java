/*
 * Write-only body for a person's identity fields: name, nickname, sex, ID card number, address,
 * issuing authority, birth, validity date, ethnicity and image url. Every value is a string that
 * its setter stores unchanged, with no format or length check. Any field the caller never sets
 * stays null.
 */
package cn.peldedor.bianlixing.bean;

public class UpdateUser {
    private String idCard;
    private String idCardAddress;
    private String idCardAuthority;
    private String idCardBirth;
    /**
     * idCardDate is a plain string, so its format is exactly what the caller passes.
     */
    private String idCardDate;
    private String idCardEthnic;
    private String idCardImageUrl;
    private String name;
    private String nickName;
    private String sex;

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardAuthority(String idCardAuthority) {
        this.idCardAuthority = idCardAuthority;
    }

    public void setIdCardBirth(String idCardBirth) {
        this.idCardBirth = idCardBirth;
    }

    public void setIdCardDate(String idCardDate) {
        this.idCardDate = idCardDate;
    }

    public void setIdCardEthnic(String idCardEthnic) {
        this.idCardEthnic = idCardEthnic;
    }

    public void setIdCardImageUrl(String idCardImageUrl) {
        this.idCardImageUrl = idCardImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}

/*
 * Holds certificate data as strings: authority, birth, name, address, sex, number, ethnic group,
 * validity end and a validity state. Implementing Serializable lets an instance travel as a
 * Serializable extra and be rebuilt with every field intact. No serialVersionUID is declared, so
 * the JVM computes one from the class shape. Adding, removing or renaming a field changes that
 * value, and earlier serialized forms will then fail to deserialize.
 */
package cn.peldedor.bianlixing.bean;

import java.io.Serializable;

public class IDCardOCRRsp implements Serializable {

    private String authority;
    private String certificateBirth;
    private String certificateName;
    private String certificateAddress;
    private String certificateSex;
    private String certificateNo;
    private String certificateEthnic;
    /**
     * validityEnd and validityState are separate strings. Nothing here derives one from the other,
     * so they can disagree if only one of them is set.
     */
    private String validityEnd;
    private String validityState;

    public String getValidityState() {
        return validityState;
    }

    public void setValidityState(String validityState) {
        this.validityState = validityState;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getCertificateBirth() {
        return certificateBirth;
    }

    public void setCertificateBirth(String certificateBirth) {
        this.certificateBirth = certificateBirth;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificateAddress() {
        return certificateAddress;
    }

    public void setCertificateAddress(String certificateAddress) {
        this.certificateAddress = certificateAddress;
    }

    public String getCertificateSex() {
        return certificateSex;
    }

    public void setCertificateSex(String certificateSex) {
        this.certificateSex = certificateSex;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateEthnic() {
        return certificateEthnic;
    }

    public void setCertificateEthnic(String certificateEthnic) {
        this.certificateEthnic = certificateEthnic;
    }
}

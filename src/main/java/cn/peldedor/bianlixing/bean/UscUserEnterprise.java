/*
 * Write-only enterprise record: name, type, uscc, legal representative and that representative's
 * ID card number. Values are stored unchanged, so any format check on uscc or the ID number must
 * happen before the setters.
 */
package cn.peldedor.bianlixing.bean;

public class UscUserEnterprise {
    private String idCardNo;
    private String legalRepresentative;
    private String name;
    private String type;
    private String uscc;

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }
}

/*
 * Write-only profile body with address, age, interest, occupation and self description. Age is a
 * string. interest holds one string, so a list of chosen interests has to be flattened into a
 * single value before setInterest is called.
 */
package cn.peldedor.bianlixing.bean;

public class UpdateUserInfo {
    private String address;
    private String age;
    private String interest;
    private String occupation;
    private String oneselfDesc;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOneselfDesc(String oneselfDesc) {
        this.oneselfDesc = oneselfDesc;
    }
}

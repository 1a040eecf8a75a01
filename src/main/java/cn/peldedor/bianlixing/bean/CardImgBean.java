/*
 * Write-only holder for one Base64 image string; it has no getter.
 */
package cn.peldedor.bianlixing.bean;

public class CardImgBean {
    private String imageBase64;

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}

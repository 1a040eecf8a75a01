/*
 * Holds an image as a Base64 string, which readers must decode themselves.
 */
package cn.peldedor.bianlixing.bean;

public class ImgCodeRsp {
    private String imageBase64;

    public String getImageBase64() {
        return imageBase64;
    }
}

/*
 * Holds one image url string, readable through a getter only.
 */
package cn.peldedor.bianlixing.bean;

public class ImageUrlBean {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}

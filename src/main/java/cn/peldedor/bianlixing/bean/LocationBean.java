/*
 * Write-only location record filled through setters: latitude and longitude as strings, plus
 * country, province, city, area and a detailed address. There are no getters, so the values are
 * only reachable by reflection over the fields.
 */
package cn.peldedor.bianlixing.bean;

public class LocationBean {
    private String latitude;
    private String longitude;
    private String country;
    private String province;
    private String city;
    private String detailed;
    private String area;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setArea(String area) {
        this.area = area;
    }
}

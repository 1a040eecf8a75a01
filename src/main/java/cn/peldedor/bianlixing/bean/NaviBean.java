/*
 * Read-only navigation target: a name, plus latitude and longitude held as strings that must be
 * parsed before numeric use.
 */
package cn.peldedor.bianlixing.bean;

public class NaviBean {
    private String latitude;
    private String longitude;
    private String name;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}

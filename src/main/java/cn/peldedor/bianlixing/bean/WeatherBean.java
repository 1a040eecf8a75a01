/*
 * Temperature and weather type, both read-only strings.
 */
package cn.peldedor.bianlixing.bean;

public class WeatherBean {
    private String temperature;
    private String type;

    public String getTemperature() {
        return temperature;
    }

    public String getType() {
        return type;
    }
}

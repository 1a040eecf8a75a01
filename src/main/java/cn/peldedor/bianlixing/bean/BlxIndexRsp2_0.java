/*
 * Carries the content of one index screen: banners, several lists of app items, grouped apps, news
 * items, a weather value and a control number string. It is a plain holder with accessors only, so
 * any list the source leaves out stays null rather than empty. Callers must check for null before
 * iterating.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class BlxIndexRsp2_0 {
    private List<ThumbnailItem> banner;
    private List<BlxAppItem> myApp;
    private List<BlxAppItem> carouselApps; // 轮播应用
    private List<BlxAppGroup> typeApps; // 类型应用
    private List<BlxAppItem> hotApps; // 热门应用
    /**
     * Kept as a String, so no numeric range or format is checked here.
     */
    private String controlNumber;
    private List<BlxAppItem> topBgApps; // 顶部底色应用


    private WeatherBean weather;
    /**
     * Has the same element type as the lists in InfoListRsp, so code written for those items can
     * read these too.
     */
    private List<NotifyListItem> news;

    public List<NotifyListItem> getNews() {
        return news;
    }

    public void setNews(List<NotifyListItem> news) {
        this.news = news;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    public List<BlxAppItem> getCarouselApps() {
        return carouselApps;
    }

    public void setCarouselApps(List<BlxAppItem> carouselApps) {
        this.carouselApps = carouselApps;
    }

    public List<ThumbnailItem> getBanner() {
        return banner;
    }

    public void setBanner(List<ThumbnailItem> banner) {
        this.banner = banner;
    }

    public List<BlxAppGroup> getTypeApps() {
        return typeApps;
    }

    public void setTypeApps(List<BlxAppGroup> typeApps) {
        this.typeApps = typeApps;
    }

    public List<BlxAppItem> getHotApps() {
        return hotApps;
    }

    public void setHotApps(List<BlxAppItem> hotApps) {
        this.hotApps = hotApps;
    }

    public List<BlxAppItem> getMyApp() {
        return myApp;
    }

    public void setMyApp(List<BlxAppItem> myApp) {
        this.myApp = myApp;
    }

    public String getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(String controlNumber) {
        this.controlNumber = controlNumber;
    }

    public List<BlxAppItem> getTopBgApps() {
        return topBgApps;
    }

    public void setTopBgApps(List<BlxAppItem> topBgApps) {
        this.topBgApps = topBgApps;
    }
}

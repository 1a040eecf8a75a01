/*
 * Wraps one NotifyDetailCmsNews under cmsNews, which is null until setCmsNews runs.
 */
package cn.peldedor.bianlixing.bean;

public class NotifyDetailRsp {

    private NotifyDetailCmsNews cmsNews;

    public NotifyDetailCmsNews getCmsNews() {
        return cmsNews;
    }

    public void setCmsNews(NotifyDetailCmsNews cmsNews) {
        this.cmsNews = cmsNews;
    }
}

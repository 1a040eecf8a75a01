/*
 * Groups two NotifyListItem lists, bannerList and bannerLists, with a newsList wrapped in
 * BlxListRsp. The two banner lists are independent fields: setting one leaves the other unchanged,
 * and either may be null.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

public class SpecialListRsp {
	private List<NotifyListItem> bannerList;
	private List<NotifyListItem> bannerLists;
	private BlxListRsp<NotifyListItem> newsList;

	public List<NotifyListItem> getBannerLists() {
		return bannerLists;
	}

	public void setBannerLists(List<NotifyListItem> bannerLists) {
		this.bannerLists = bannerLists;
	}

	public BlxListRsp<NotifyListItem> getNewsList() {
		return newsList;
	}

	public void setNewsList(BlxListRsp<NotifyListItem> newsList) {
		this.newsList = newsList;
	}

	public List<NotifyListItem> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<NotifyListItem> bannerList) {
		this.bannerList = bannerList;
	}
}

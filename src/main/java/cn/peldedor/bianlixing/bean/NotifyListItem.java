/*
 * Holds one news or notice entry as a plain mutable record, with a getter and a setter for each
 * field. It also reports a row type through getItemType, so a multi-type adapter from the
 * com.chad.library library can choose a row layout for each item. No constructor is declared, so a
 * new instance starts with every reference field null and every int field 0 until setters run. The
 * bannerList field nests further items of this same type, and each nested item carries its own
 * itemType. No method here reads or changes more than one field.
 */
package cn.peldedor.bianlixing.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Implementing MultiItemEntity obliges the class to provide getItemType, which is the only method
 * here that overrides anything.
 */
public class NotifyListItem implements MultiItemEntity {

	/**
	 * uuid and id are independent fields. Because id is an int, an unset id reads as 0, and that
	 * value can't be told apart from a real 0.
	 */
	private String uuid;
	private int id;
	private String cmsSpecialUuid;
	/**
	 * cmsSpecialUuidX is kept apart from cmsSpecialUuid. Its setter takes a String, but its getter
	 * returns it as Object.
	 */
	private String cmsSpecialUuidX;
	private String cmsColumnUuid;
	private String cmsColumnName;
	private String cmsInformationUuid;
	private String userName;
	private String userUuid;
	private String informationUuid;
	private String informationName;
	/**
	 * Fields typed Object, such as this one, checkUserX, checkUserUuidX, urlX, bannerUrlX,
	 * managementApplication and opinionX, carry no element type. Callers must test the value with
	 * instanceof before casting it.
	 */
	private Object cmsColumnNameX;
	private String sym;
	private String title;
	private String content;
	private String summary;
	private String type;
	private String author;
	/**
	 * status is an int and statusX is a String. Setting one never touches the other.
	 */
	private int status;
	private String pubDept;
	private String pubDate;
	private String checkStat;
	private String opinion;
	private String enclosure;
	private String thumbnail;
	private String videoUrl;
	/**
	 * top, sort and ifComment are ints, so each reads 0 until it is set.
	 */
	private int top;
	private int sort;
	private int ifComment;
	private String createUser;
	private String createUserUuid;
	/**
	 * checkUser and checkUserUuid are stored as Strings, but their getters are declared to return
	 * Object. A caller needs a cast to use String methods on them.
	 */
	private String checkUser;
	private String checkUserUuid;
	private String gmtCreate;
	private String gmtModified;
	/**
	 * url and bannerUrl follow the same pattern: a String setter and an Object-typed getter.
	 */
	private String url;
	private String bannerUrl;
	/**
	 * bannerList holds items of this same class, so one entry can carry a nested list of banner
	 * entries. It stays null until setBannerList is called.
	 */
	private List<NotifyListItem> bannerList;
	/**
	 * commentCnt and upvoteCnt are plain stored counts. Nothing here increments them or checks
	 * them for negative values.
	 */
	private int commentCnt;
	private int upvoteCnt;
	/**
	 * stts is a separate String that is unrelated to status or statusX in this class.
	 */
	private String stts;
	private Object checkUserX;
	private Object checkUserUuidX;
	/**
	 * checkUserUuidXX is a third field, separate from checkUserUuid and checkUserUuidX. Each of
	 * the three is set only through its own setter.
	 */
	private String checkUserUuidXX;
	private Object urlX;
	private Object bannerUrlX;
	private Object managementApplication;
	private String module;
	private String statusX;
	private String remarks;
	private Object opinionX;
	private String createUserName;
	private String auditUserName;
	private String auditUserUuid;
	private String specialListView;
	private String ifShow;
	private int contentNums;
	/**
	 * itemType starts at 0, and only setItemType changes it. Nothing here derives it from type,
	 * module or any other field.
	 */
	private int itemType;

	public int getCommentCnt() {
		return commentCnt;
	}

	public void setCommentCnt(int commentCnt) {
		this.commentCnt = commentCnt;
	}

	public int getUpvoteCnt() {
		return upvoteCnt;
	}

	public void setUpvoteCnt(int upvoteCnt) {
		this.upvoteCnt = upvoteCnt;
	}

	public String getStts() {
		return stts;
	}

	public void setStts(String stts) {
		this.stts = stts;
	}

	/**
	 * Returns the stored list reference itself, not a copy, so edits through the returned list
	 * change this item.
	 */
	public List<NotifyListItem> getBannerList() {
		return bannerList;
	}

	/**
	 * Stores the given reference as is, and null is accepted. A later change to the caller's list
	 * is visible through getBannerList.
	 */
	public void setBannerList(List<NotifyListItem> bannerList) {
		this.bannerList = bannerList;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserUuid() {
		return userUuid;
	}

	public void setUserUuid(String userUuid) {
		this.userUuid = userUuid;
	}

	public String getInformationUuid() {
		return informationUuid;
	}

	public void setInformationUuid(String informationUuid) {
		this.informationUuid = informationUuid;
	}

	public String getInformationName() {
		return informationName;
	}

	public void setInformationName(String informationName) {
		this.informationName = informationName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCmsSpecialUuid() {
		return cmsSpecialUuid;
	}

	public void setCmsSpecialUuid(String cmsSpecialUuid) {
		this.cmsSpecialUuid = cmsSpecialUuid;
	}

	public String getCmsColumnUuid() {
		return cmsColumnUuid;
	}

	public void setCmsColumnUuid(String cmsColumnUuid) {
		this.cmsColumnUuid = cmsColumnUuid;
	}

	public String getCmsColumnName() {
		return cmsColumnName;
	}

	public void setCmsColumnName(String cmsColumnName) {
		this.cmsColumnName = cmsColumnName;
	}

	public String getSym() {
		return sym;
	}

	public void setSym(String sym) {
		this.sym = sym;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPubDept() {
		return pubDept;
	}

	public void setPubDept(String pubDept) {
		this.pubDept = pubDept;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getCheckStat() {
		return checkStat;
	}

	public void setCheckStat(String checkStat) {
		this.checkStat = checkStat;
	}

	public String getOpinion() {
		return opinion;
	}

	public void setOpinion(String opinion) {
		this.opinion = opinion;
	}

	public String getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(String enclosure) {
		this.enclosure = enclosure;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getIfComment() {
		return ifComment;
	}

	public void setIfComment(int ifComment) {
		this.ifComment = ifComment;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCreateUserUuid() {
		return createUserUuid;
	}

	public void setCreateUserUuid(String createUserUuid) {
		this.createUserUuid = createUserUuid;
	}

	/**
	 * The return type is Object even though the field and the setter use String, so callers cast
	 * the result.
	 */
	public Object getCheckUser() {
		return checkUser;
	}

	public void setCheckUser(String checkUser) {
		this.checkUser = checkUser;
	}

	public Object getCheckUserUuid() {
		return checkUserUuid;
	}

	public void setCheckUserUuid(String checkUserUuid) {
		this.checkUserUuid = checkUserUuid;
	}

	public String getGmtCreate() {
		return gmtCreate;
	}

	public void setGmtCreate(String gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public String getGmtModified() {
		return gmtModified;
	}

	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}

	/**
	 * Returns the String field typed as Object, the same way as getBannerUrl.
	 */
	public Object getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Object getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public Object getCmsColumnNameX() {
		return cmsColumnNameX;
	}

	public void setCmsColumnNameX(Object cmsColumnNameX) {
		this.cmsColumnNameX = cmsColumnNameX;
	}

	public Object getCheckUserX() {
		return checkUserX;
	}

	public void setCheckUserX(Object checkUserX) {
		this.checkUserX = checkUserX;
	}

	public Object getCheckUserUuidX() {
		return checkUserUuidX;
	}

	public void setCheckUserUuidX(Object checkUserUuidX) {
		this.checkUserUuidX = checkUserUuidX;
	}

	public Object getUrlX() {
		return urlX;
	}

	public void setUrlX(Object urlX) {
		this.urlX = urlX;
	}

	public Object getBannerUrlX() {
		return bannerUrlX;
	}

	public void setBannerUrlX(Object bannerUrlX) {
		this.bannerUrlX = bannerUrlX;
	}

	/**
	 * The setter takes a String, but this getter returns Object, so reading the value back needs a
	 * cast.
	 */
	public Object getCmsSpecialUuidX() {
		return cmsSpecialUuidX;
	}

	public void setCmsSpecialUuidX(String cmsSpecialUuidX) {
		this.cmsSpecialUuidX = cmsSpecialUuidX;
	}

	public String getCmsInformationUuid() {
		return cmsInformationUuid;
	}

	public void setCmsInformationUuid(String cmsInformationUuid) {
		this.cmsInformationUuid = cmsInformationUuid;
	}

	public Object getManagementApplication() {
		return managementApplication;
	}

	public void setManagementApplication(Object managementApplication) {
		this.managementApplication = managementApplication;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getStatusX() {
		return statusX;
	}

	public void setStatusX(String statusX) {
		this.statusX = statusX;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public Object getOpinionX() {
		return opinionX;
	}

	public void setOpinionX(Object opinionX) {
		this.opinionX = opinionX;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getAuditUserName() {
		return auditUserName;
	}

	public void setAuditUserName(String auditUserName) {
		this.auditUserName = auditUserName;
	}

	public String getAuditUserUuid() {
		return auditUserUuid;
	}

	public void setAuditUserUuid(String auditUserUuid) {
		this.auditUserUuid = auditUserUuid;
	}

	public String getIfShow() {
		return ifShow;
	}

	public void setIfShow(String ifShow) {
		this.ifShow = ifShow;
	}

	public String getSpecialListView() {
		return specialListView;
	}

	public void setSpecialListView(String specialListView) {
		this.specialListView = specialListView;
	}

	public String getCheckUserUuidXX() {
		return checkUserUuidXX;
	}

	public void setCheckUserUuidXX(String checkUserUuidXX) {
		this.checkUserUuidXX = checkUserUuidXX;
	}

	public int getContentNums() {
		return contentNums;
	}

	public void setContentNums(int contentNums) {
		this.contentNums = contentNums;
	}

	/**
	 * The multi-type adapter reads this value to pick the layout registered for it. If setItemType
	 * was never called, it returns 0, so all such items share the layout registered for 0.
	 */
	@Override
	public int getItemType() {
		return itemType;
	}

	/**
	 * Call this before the item reaches the adapter. A value set afterwards only takes effect once
	 * the row is bound again.
	 */
	public void setItemType( int itemType){
		this.itemType = itemType;
	}

}

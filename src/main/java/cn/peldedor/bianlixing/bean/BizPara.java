/*
 * Holds a wide set of optional values side by side: text fields, references to other bean objects,
 * and one list of items. Every field starts as null. Each setter stores exactly the reference it
 * receives, and each getter returns that same reference, so nothing is copied, checked, parsed or
 * converted here. No field depends on another, so a caller fills only the fields its case needs
 * and leaves the rest null. The class has no locking, so an instance shared between threads needs
 * coordination from outside.
 */
package cn.peldedor.bianlixing.bean;

import java.util.List;

/**
 * No constructor is declared, so only the implicit no-argument one exists. Instances are always
 * created empty and filled in afterwards through the setters.
 */
public class BizPara {

    /**
     * Held by reference, so if the caller that built this object changes it after the setter call,
     * the change is visible through the getter as well.
     */
    private UscUserCollectBean uscUserCollect;

    private MsgUserCustom msgUserCustom;

    /**
     * Stored as plain text with no format or length check. A value such as an encoded image is
     * kept exactly as given.
     */
    private String faceImage;

    private String reqSource;

    private String deviceId;

    private ProblemRecord uscProblemRecord;

    private String problemUuid;

    /**
     * Kept separate from password and pwd further down. Each setter writes only its own field, so
     * a value set here is never visible through getPassword or getPwd, and the others stay null
     * unless set themselves.
     */
    private String passWord;

    private String userId;

    private EventTracking eventTracking;

    /**
     * The only collection field. The setter keeps the caller's list rather than a copy, so items
     * added to that list later also appear through getArray. Null is accepted and returned
     * unchanged.
     */
    private List<BlxAppItem> array;

    private String platform;

    private String versionName;

    private String appUseruuid;

    /**
     * Distinct from uuidS below. The two differ only in the case of the last letter and hold
     * independent values.
     */
    private String uuids;

    private String city;

    /**
     * Coordinates are held as strings, so a value like "116.4" stays text. Any caller that needs
     * arithmetic must parse it and handle a non-numeric or null value itself.
     */
    private String lon;

    private String lat;

    private String district;

    private String typeUuid;

    /**
     * A string rather than a boolean, so "true", "1" or null are all stored unchanged. Nothing in
     * this class interprets the value.
     */
    private String isDefault;

    private String serviceType;

    private ImOrgGroupPublicity imOrgGroupPublicity;

    private String refUuid;

    private ImGroupOrgComment imGroupOrgComment;

    private ImGroupOrgNotice imGroupOrgNotice;

    private String groupModel;

    /**
     * Kept as text with no range or numeric check. "20", "-5" and "abc" are all accepted alike,
     * and any caller using it as a count must parse and bound it.
     */
    private String limit;

    private String groupOrgUuid;

    private String userHeadImg;

    private ImGroupOrg imGroupOrg;

    private ImGroupOrgMember imGroupOrgMember;

    private String groupStatus;

    private String groupType;

    private String groupName;

    /**
     * Like pointY, this is a string with no numeric conversion. Pairing the two into a position
     * happens only in the callers.
     */
    private String pointX;

    private String pointY;

    /**
     * Neither this field nor checkPassword is compared with any other password field here. Any
     * match check between them is left to whoever reads them.
     */
    private String originalPwd;

    private String checkPassword;

    private SmsEmail smsEmail;

    private String taskUuid;

    /**
     * A string, so a figure like "10" is not added or validated here. Arithmetic on points belongs
     * to the caller.
     */
    private String points;

    private String changeType;

    private String memberUuid;

    /**
     * Free text with no date parsing. Any format such as a day or a timestamp is stored exactly as
     * given, and an invalid date is not rejected.
     */
    private String date;

    private String source;

    private String remark;

    /**
     * Bean property names come from the accessor names, so this property is exposed as keword,
     * spelled exactly this way. Any external key that maps onto it must use that same spelling.
     */
    private String keword;

    private String equipmentId;

    /**
     * Like userUuids, this holds several identifiers in one string. No splitting or trimming
     * happens here, so the delimiter convention lives entirely with the callers.
     */
    private String refUuids;

    private String userUuids;

    private ImGroupOrgIntegral imGroupOrgIntegral;

    private String status;

    private String stts;

    private String checkStat;

    private String category;

    private String areaCode;

    private String licenseId;

    private String holderCode;

    private UscWorkOrder uscWorkOrder;

    /**
     * The field is named licenseInfo but holds an AutoCardBean. Its accessors follow the field
     * name, so the property is licenseInfo.
     */
    private AutoCardBean licenseInfo;

    private String licenseName;

    private String certificateTypeUuid;

    /**
     * A separate property from idCard further down. A value set through setIdCrad is never
     * returned by getIdCard, and the reverse also holds.
     */
    private String idCrad;

    private String cfgPicStatus;

    private String cfgPicType;

    private String cfgPicCode;

    private String cfgPicName;

    private CouponItem uscUserCoupon;

    private PackageListItem uscUserCertificate;

    private String fatherName;

    private String motherName;

    private String babySex;

    private String babyName;

    private String motorcycleType;

    private String profileNo;

    private String passengersNumber;

    /**
     * Like registerDate and validityEnd, this date is plain text. No comparison with the current
     * time happens here, so an expired validityEnd is stored and returned like any other value.
     */
    private String issueDate;

    private String registerDate;

    private String engineCode;

    private String vehicleIdentificationCode;

    private String brandTypeNo;

    private String serviceCondition;

    private String carType;

    private String licensePlateNumber;

    private String certificateNo;

    private String authority;

    private String validityState;

    private String validityEnd;

    private String certificateName;

    private String imageUrlFront;

    private String imageUrlBack;

    private String cardTypeName;

    private String certificateUuid;

    private String uscUuid;

    private String dynamicUuid;

    private String imgs;

    private String fileName;

    private String path;

    /**
     * Both base64s and base64 are kept as encoded text. Nothing here decodes them, checks their
     * padding, or limits their size.
     */
    private String base64s;

    private String base64;

    private String replyUuid;

    private String image;

    private String sym;

    private UscUserEnterprise uscUserEnterprise;

    private String account;

    private String  cmsSpecialUuid;

    private String oldPwd;

    private String newPwd;

    private NewMo newMo;

    /**
     * A third password-like field beside passWord and password. Each setter updates only its own
     * field.
     */
    private String pwd;

    /**
     * Independent of userToken. Setting one leaves the other untouched.
     */
    private String token;

    private String appUuid;

    private String clientId;

    private String userToken;

    private String content;

    private String email;

    private String type;

    private String newsUuid;

    /**
     * Shares its type with uscUserAddress, but the two fields are separate references. Passing the
     * same object to both setters makes them alias, so a change through one getter is then visible
     * through the other.
     */
    private UscUserCommen uscUserUsed;

    private UscUserCommen uscUserAddress;

    private String loginMode;

    private String code;

    private String password;

    /**
     * phone, newPhone and mobile are three unrelated fields. Nothing here copies one into another,
     * for example when a number is changed.
     */
    private String phone;

    private String userUuid;

    private String newPhone;

    /**
     * Exposed as the property user because of its accessor names, even though the type is
     * UpdateUser. The same naming holds for userInfo with UpdateUserInfo.
     */
    private UpdateUser user;

    private UpdateUserInfo userInfo;

    private String cmsColumnUuid;

    private String informationUuid;

    private String informationName;

    private String uuid;

    private String infoUuid;

    private String title;

    private String userName;

    /**
     * The accessors getUuidS and setUuidS produce the bean property uuidS, because bean
     * introspection lowercases only the first character. It therefore never collides with uuids by
     * name.
     */
    private String uuidS;

    private UscUserCardPkg uscUserCardPkg;

    private String name;

    private String idtype;

    /**
     * Paired in meaning with idtype, but no check ties the two together. Any identifier string is
     * accepted whatever idtype says.
     */
    private String idCard;

    private String dataBirth;

    private String sex;

    private String internation;

    private String mobile;

    private String accountNo;

    private String groupUuid;

    /**
     * The field is spelled oplog, but its accessors are getOpLog and setOpLog. Bean introspection
     * therefore sees a property named opLog, not oplog.
     */
    private OpLog oplog;

    /**
     * Exposed as prepayRequest through its accessors, while the stored object is of type TestBean.
     */
    private TestBean prepayRequest;

    /**
     * Like every getter in this class, it returns the stored reference directly, and that
     * reference is null until the matching setter runs.
     */
    public MsgUserCustom getMsgUserCustom() {
        return msgUserCustom;
    }

    /**
     * Like every setter in this class, it overwrites the previous reference without a null check.
     * Passing null therefore clears the field.
     */
    public void setMsgUserCustom(MsgUserCustom msgUserCustom) {
        this.msgUserCustom = msgUserCustom;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getReqSource() {
        return reqSource;
    }

    public void setReqSource(String reqSource) {
        this.reqSource = reqSource;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ProblemRecord getUscProblemRecord() {
        return uscProblemRecord;
    }

    public void setUscProblemRecord(ProblemRecord uscProblemRecord) {
        this.uscProblemRecord = uscProblemRecord;
    }

    public String getProblemUuid() {
        return problemUuid;
    }

    public void setProblemUuid(String problemUuid) {
        this.problemUuid = problemUuid;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public EventTracking getEventTracking() {
        return eventTracking;
    }

    public void setEventTracking(EventTracking eventTracking) {
        this.eventTracking = eventTracking;
    }

    /**
     * Returns the same list instance held by this object, not a copy. Adding to or removing from
     * the result changes what later callers see.
     */
    public List<BlxAppItem> getArray() {
        return array;
    }

    /**
     * Keeps the given list as is. A later call replaces the whole reference rather than merging
     * items into the old list.
     */
    public void setArray(List<BlxAppItem> array) {
        this.array = array;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getAppUseruuid() {
        return appUseruuid;
    }

    public void setAppUseruuid(String appUseruuid) {
        this.appUseruuid = appUseruuid;
    }

    public String getUuids() {
        return uuids;
    }

    public void setUuids(String uuids) {
        this.uuids = uuids;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Stores the text without trimming, so " 116.4" keeps its leading space.
     */
    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTypeUuid() {
        return typeUuid;
    }

    public void setTypeUuid(String typeUuid) {
        this.typeUuid = typeUuid;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Accessors are matched by name, not by where they sit, so the refUuid pair placed between
     * this getter and its setter changes nothing about either property.
     */
    public ImOrgGroupPublicity getImOrgGroupPublicity() {
        return imOrgGroupPublicity;
    }

    public String getRefUuid() {
        return refUuid;
    }

    public void setRefUuid(String refUuid) {
        this.refUuid = refUuid;
    }

    public void setImOrgGroupPublicity(ImOrgGroupPublicity imOrgGroupPublicity) {
        this.imOrgGroupPublicity = imOrgGroupPublicity;
    }

    public ImGroupOrgComment getImGroupOrgComment() {
        return imGroupOrgComment;
    }

    public void setImGroupOrgComment(ImGroupOrgComment imGroupOrgComment) {
        this.imGroupOrgComment = imGroupOrgComment;
    }

    public ImGroupOrgNotice getImGroupOrgNotice() {
        return imGroupOrgNotice;
    }

    public void setImGroupOrgNotice(ImGroupOrgNotice imGroupOrgNotice) {
        this.imGroupOrgNotice = imGroupOrgNotice;
    }

    public String getGroupModel() {
        return groupModel;
    }

    public void setGroupModel(String groupModel) {
        this.groupModel = groupModel;
    }

    /**
     * Its setter appears further down, after the groupOrgUuid pair. Position has no effect on how
     * the property behaves.
     */
    public String getLimit() {
        return limit;
    }

    public String getGroupOrgUuid() {
        return groupOrgUuid;
    }

    public void setGroupOrgUuid(String groupOrgUuid) {
        this.groupOrgUuid = groupOrgUuid;
    }

    /**
     * Accepts any string, including an empty one. An empty string and null are two different
     * stored values.
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getUserHeadImg() {
        return userHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        this.userHeadImg = userHeadImg;
    }

    public ImGroupOrg getImGroupOrg() {
        return imGroupOrg;
    }

    public void setImGroupOrg(ImGroupOrg imGroupOrg) {
        this.imGroupOrg = imGroupOrg;
    }

    public ImGroupOrgMember getImGroupOrgMember() {
        return imGroupOrgMember;
    }

    public void setImGroupOrgMember(ImGroupOrgMember imGroupOrgMember) {
        this.imGroupOrgMember = imGroupOrgMember;
    }

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPointX() {
        return pointX;
    }

    public void setPointX(String pointX) {
        this.pointX = pointX;
    }

    public String getPointY() {
        return pointY;
    }

    public void setPointY(String pointY) {
        this.pointY = pointY;
    }

    public String getOriginalPwd() {
        return originalPwd;
    }

    public void setOriginalPwd(String originalPwd) {
        this.originalPwd = originalPwd;
    }

    public String getCheckPassword() {
        return checkPassword;
    }

    public void setCheckPassword(String checkPassword) {
        this.checkPassword = checkPassword;
    }

    public SmsEmail getSmsEmail() {
        return smsEmail;
    }

    public void setSmsEmail(SmsEmail smsEmail) {
        this.smsEmail = smsEmail;
    }

    public String getTaskUuid() {
        return taskUuid;
    }

    public void setTaskUuid(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getMemberUuid() {
        return memberUuid;
    }

    public void setMemberUuid(String memberUuid) {
        this.memberUuid = memberUuid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getKeword() {
        return keword;
    }

    public void setKeword(String keword) {
        this.keword = keword;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public String getRefUuids() {
        return refUuids;
    }

    public void setRefUuids(String refUuids) {
        this.refUuids = refUuids;
    }

    public String getUserUuids() {
        return userUuids;
    }

    public void setUserUuids(String userUuids) {
        this.userUuids = userUuids;
    }

    /**
     * Returns the ImGroupOrgIntegral reference unchanged, so callers may modify the shared object
     * directly.
     */
    public ImGroupOrgIntegral getImGroupOrgIntegral() {
        return imGroupOrgIntegral;
    }

    public void setImGroupOrgIntegral(ImGroupOrgIntegral imGroupOrgIntegral) {
        this.imGroupOrgIntegral = imGroupOrgIntegral;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStts(String stts) {
        this.stts = stts;
    }

    public void setCheckStat(String checkStat) {
        this.checkStat = checkStat;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getHolderCode() {
        return holderCode;
    }

    public void setHolderCode(String holderCode) {
        this.holderCode = holderCode;
    }

    public UscWorkOrder getUscWorkOrder() {
        return uscWorkOrder;
    }

    public void setUscWorkOrder(UscWorkOrder uscWorkOrder) {
        this.uscWorkOrder = uscWorkOrder;
    }

    /**
     * The getter name follows the field licenseInfo rather than the AutoCardBean type, so the
     * property reads as licenseInfo.
     */
    public AutoCardBean getLicenseInfo() {
        return licenseInfo;
    }

    public void setLicenseInfo(AutoCardBean licenseInfo) {
        this.licenseInfo = licenseInfo;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getCertificateTypeUuid() {
        return certificateTypeUuid;
    }

    public void setCertificateTypeUuid(String certificateTypeUuid) {
        this.certificateTypeUuid = certificateTypeUuid;
    }

    /**
     * Reads idCrad only. Code that populated idCard will find null here unless idCrad was also
     * set.
     */
    public String getIdCrad() {
        return idCrad;
    }

    public void setIdCrad(String idCrad) {
        this.idCrad = idCrad;
    }

    public String getCfgPicStatus() {
        return cfgPicStatus;
    }

    public void setCfgPicStatus(String cfgPicStatus) {
        this.cfgPicStatus = cfgPicStatus;
    }

    public String getCfgPicType() {
        return cfgPicType;
    }

    public void setCfgPicType(String cfgPicType) {
        this.cfgPicType = cfgPicType;
    }

    public String getCfgPicCode() {
        return cfgPicCode;
    }

    public void setCfgPicCode(String cfgPicCode) {
        this.cfgPicCode = cfgPicCode;
    }

    public String getCfgPicName() {
        return cfgPicName;
    }

    public void setCfgPicName(String cfgPicName) {
        this.cfgPicName = cfgPicName;
    }

    public CouponItem getUscUserCoupon() {
        return uscUserCoupon;
    }

    public void setUscUserCoupon(CouponItem uscUserCoupon) {
        this.uscUserCoupon = uscUserCoupon;
    }

    public PackageListItem getUscUserCertificate() {
        return uscUserCertificate;
    }

    public void setUscUserCertificate(PackageListItem uscUserCertificate) {
        this.uscUserCertificate = uscUserCertificate;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getMotherName() {
        return motherName;
    }

    public void setMotherName(String motherName) {
        this.motherName = motherName;
    }

    public String getBabySex() {
        return babySex;
    }

    public void setBabySex(String babySex) {
        this.babySex = babySex;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getMotorcycleType() {
        return motorcycleType;
    }

    public void setMotorcycleType(String motorcycleType) {
        this.motorcycleType = motorcycleType;
    }

    public String getProfileNo() {
        return profileNo;
    }

    public void setProfileNo(String profileNo) {
        this.profileNo = profileNo;
    }

    public String getPassengersNumber() {
        return passengersNumber;
    }

    public void setPassengersNumber(String passengersNumber) {
        this.passengersNumber = passengersNumber;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getEngineCode() {
        return engineCode;
    }

    public void setEngineCode(String engineCode) {
        this.engineCode = engineCode;
    }

    public String getVehicleIdentificationCode() {
        return vehicleIdentificationCode;
    }

    public void setVehicleIdentificationCode(String vehicleIdentificationCode) {
        this.vehicleIdentificationCode = vehicleIdentificationCode;
    }

    public String getBrandTypeNo() {
        return brandTypeNo;
    }

    public void setBrandTypeNo(String brandTypeNo) {
        this.brandTypeNo = brandTypeNo;
    }

    public String getServiceCondition() {
        return serviceCondition;
    }

    public void setServiceCondition(String serviceCondition) {
        this.serviceCondition = serviceCondition;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValidityState() {
        return validityState;
    }

    public void setValidityState(String validityState) {
        this.validityState = validityState;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getImageUrlFront() {
        return imageUrlFront;
    }

    public void setImageUrlFront(String imageUrlFront) {
        this.imageUrlFront = imageUrlFront;
    }

    public String getImageUrlBack() {
        return imageUrlBack;
    }

    public void setImageUrlBack(String imageUrlBack) {
        this.imageUrlBack = imageUrlBack;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public String getCertificateUuid() {
        return certificateUuid;
    }

    public void setCertificateUuid(String certificateUuid) {
        this.certificateUuid = certificateUuid;
    }

    public String getUscUuid() {
        return uscUuid;
    }

    public void setUscUuid(String uscUuid) {
        this.uscUuid = uscUuid;
    }

    public String getDynamicUuid() {
        return dynamicUuid;
    }

    public void setDynamicUuid(String dynamicUuid) {
        this.dynamicUuid = dynamicUuid;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Returns the encoded string exactly as it was stored. Decoding, and handling of malformed
     * input, are left to the caller.
     */
    public String getBase64s() {
        return base64s;
    }

    public void setBase64s(String base64s) {
        this.base64s = base64s;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getReplyUuid() {
        return replyUuid;
    }

    public void setReplyUuid(String replyUuid) {
        this.replyUuid = replyUuid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSym() {
        return sym;
    }

    public void setSym(String sym) {
        this.sym = sym;
    }

    public UscUserEnterprise getUscUserEnterprise() {
        return uscUserEnterprise;
    }

    public void setUscUserEnterprise(UscUserEnterprise uscUserEnterprise) {
        this.uscUserEnterprise = uscUserEnterprise;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCmsSpecialUuid() {
        return cmsSpecialUuid;
    }

    public void setCmsSpecialUuid(String cmsSpecialUuid) {
        this.cmsSpecialUuid = cmsSpecialUuid;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    /**
     * Returns the NewMo reference set last, or null if nothing has been set.
     */
    public NewMo getNewMo() {
        return newMo;
    }

    public void setNewMo(NewMo newMo) {
        this.newMo = newMo;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * The token text is returned as given. No expiry or format is checked here.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppUuid() {
        return appUuid;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNewsUuid() {
        return newsUuid;
    }

    public void setNewsUuid(String newsUuid) {
        this.newsUuid = newsUuid;
    }

    /**
     * Returns the uscUserUsed reference, which is independent of uscUserAddress unless both
     * setters were given the same object.
     */
    public UscUserCommen getUscUserUsed() {
        return uscUserUsed;
    }

    public void setUscUserUsed(UscUserCommen uscUserUsed) {
        this.uscUserUsed = uscUserUsed;
    }

    public UscUserCommen getUscUserAddress() {
        return uscUserAddress;
    }

    public void setUscUserAddress(UscUserCommen uscUserAddress) {
        this.uscUserAddress = uscUserAddress;
    }

    public String getLoginMode() {
        return loginMode;
    }

    public void setLoginMode(String loginMode) {
        this.loginMode = loginMode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads only password. Values stored through setPassWord or setPwd are not reflected here.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getNewPhone() {
        return newPhone;
    }

    public void setNewPhone(String newPhone) {
        this.newPhone = newPhone;
    }

    /**
     * The result is typed UpdateUser. The property name user comes from this getter and its
     * setter.
     */
    public UpdateUser getUser() {
        return user;
    }

    public void setUser(UpdateUser user) {
        this.user = user;
    }

    public UpdateUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UpdateUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getCmsColumnUuid() {
        return cmsColumnUuid;
    }

    public void setCmsColumnUuid(String cmsColumnUuid) {
        this.cmsColumnUuid = cmsColumnUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getInfoUuid() {
        return infoUuid;
    }

    public void setInfoUuid(String infoUuid) {
        this.infoUuid = infoUuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public UscUserCollectBean getUscUserCollect() {
        return uscUserCollect;
    }

    public void setUscUserCollect(UscUserCollectBean uscUserCollect) {
        this.uscUserCollect = uscUserCollect;
    }

    /**
     * Bean introspection turns this getter name into the property uuidS, so it stays distinct from
     * the uuids property.
     */
    public String getUuidS() {
        return uuidS;
    }

    public void setUuidS(String uuidS) {
        this.uuidS = uuidS;
    }

    public UscUserCardPkg getUscUserCardPkg() {
        return uscUserCardPkg;
    }

    public void setUscUserCardPkg(UscUserCardPkg uscUserCardPkg) {
        this.uscUserCardPkg = uscUserCardPkg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdtype() {
        return idtype;
    }

    public void setIdtype(String idtype) {
        this.idtype = idtype;
    }

    /**
     * Independent of getIdCrad. The two return whatever their own setters last stored.
     */
    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getDataBirth() {
        return dataBirth;
    }

    public void setDataBirth(String dataBirth) {
        this.dataBirth = dataBirth;
    }

    public String getSex() {
        return sex;
    }


    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getInternation() {
        return internation;
    }

    public void setInternation(String internation) {
        this.internation = internation;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getGroupUuid() {
        return groupUuid;
    }

    public void setGroupUuid(String groupUuid) {
        this.groupUuid = groupUuid;
    }

    /**
     * Reads the field oplog, although the method name implies opLog. This name mismatch decides
     * the property name seen by bean introspection.
     */
    public OpLog getOpLog() {
        return oplog;
    }

    /**
     * Writes into the field oplog. Passing null clears it, like every other setter here.
     */
    public void setOpLog(OpLog opLog) {
        this.oplog = opLog;
    }

    public TestBean getPrepayRequest() {
        return prepayRequest;
    }

    /**
     * Stores the given TestBean reference without a copy, so later changes by the caller still
     * show through getPrepayRequest.
     */
    public void setPrepayRequest(TestBean prepayRequest) {
        this.prepayRequest = prepayRequest;
    }


}

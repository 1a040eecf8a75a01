/*
 * Declares the HTTP endpoints the app calls through Retrofit, one interface method per server
 * path. Nearly every method posts a BlxReq, serialized by whatever converter the Retrofit instance
 * registers, and returns a Call of BaseRsp whose type argument picks the class the reply's data is
 * decoded into. Retrofit generates the implementation at runtime. Nothing reaches the network
 * until the caller executes or enqueues the returned Call, and each Call can run only once unless
 * it is cloned. Paths without a scheme are resolved against the base URL set where the Retrofit
 * instance is built, so the same interface serves whichever host that configuration names.
 */
package cn.peldedor.bianlixing.net;

import cn.peldedor.bianlixing.bean.AutoCardBean;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppBean;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxAppRsp;
import cn.peldedor.bianlixing.bean.BlxIndexRsp2_0;
import cn.peldedor.bianlixing.bean.BlxListRsp;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CardListBeanWrapper;
import cn.peldedor.bianlixing.bean.CareIndexBean;
import cn.peldedor.bianlixing.bean.CheckOauthRsp;
import cn.peldedor.bianlixing.bean.CouponRsp;
import cn.peldedor.bianlixing.bean.CreditBean;
import cn.peldedor.bianlixing.bean.DealCardBean;
import cn.peldedor.bianlixing.bean.GetPositionRsp;
import cn.peldedor.bianlixing.bean.GetUserRsp;
import cn.peldedor.bianlixing.bean.HandleAppBean;
import cn.peldedor.bianlixing.bean.IDCardOCRRsp;
import cn.peldedor.bianlixing.bean.ImgCodeRsp;
import cn.peldedor.bianlixing.bean.InfoListRsp;
import cn.peldedor.bianlixing.bean.LegalTypeRsp;
import cn.peldedor.bianlixing.bean.LoginRsp;
import cn.peldedor.bianlixing.bean.MemberBean;
import cn.peldedor.bianlixing.bean.MsgDetailComment;
import cn.peldedor.bianlixing.bean.MsgUserCustom2;
import cn.peldedor.bianlixing.bean.NoticeBean;
import cn.peldedor.bianlixing.bean.NoticeListBean;
import cn.peldedor.bianlixing.bean.NotifyDetailRsp;
import cn.peldedor.bianlixing.bean.NotifyListItem;
import cn.peldedor.bianlixing.bean.PackageListItem;
import cn.peldedor.bianlixing.bean.PackageListRsp2_0;
import cn.peldedor.bianlixing.bean.PagePara;
import cn.peldedor.bianlixing.bean.ProblemListItem;
import cn.peldedor.bianlixing.bean.PushRecordItem;
import cn.peldedor.bianlixing.bean.ScoreItem;
import cn.peldedor.bianlixing.bean.SearchContactBean;
import cn.peldedor.bianlixing.bean.SearchResultRsp;
import cn.peldedor.bianlixing.bean.SpecialListRsp;
import cn.peldedor.bianlixing.bean.SplashBean;
import cn.peldedor.bianlixing.bean.SymBean;
import cn.peldedor.bianlixing.bean.SysCardBeanWrapper;
import cn.peldedor.bianlixing.bean.TestBean2;
import cn.peldedor.bianlixing.bean.TokenBean;
import cn.peldedor.bianlixing.bean.TypeAppBean;
import cn.peldedor.bianlixing.bean.UpdateEntity;
import cn.peldedor.bianlixing.bean.UploadBase64Rsp;
import cn.peldedor.bianlixing.bean.UploadBean;
import cn.peldedor.bianlixing.bean.UscProblemRecord;
import cn.peldedor.bianlixing.bean.UserConfig;
import cn.peldedor.bianlixing.bean.UserInfo;
import cn.peldedor.bianlixing.bean.UserInfoDetail;
import cn.peldedor.bianlixing.bean.WeatherInfoBean;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit reads each method's annotations when that method is first used, or when the service is
 * created if eager validation is on. A method it cannot parse throws IllegalArgumentException, so
 * a bad annotation or parameter shows up at runtime rather than at compile time. The generic
 * return type is kept in full, including nested types such as BaseRsp<BlxListRsp<NotifyListItem>>,
 * and the converter uses it to build the right object.
 */
public interface Api {
    /**
     * The single and plural upload paths share UploadBase64Rsp as their result. The interface
     * fixes only the path, so the request shape for each comes entirely from how the caller fills
     * BlxReq.
     */
    @POST("mgmt/area/uploadBase64")
    Call<BaseRsp<UploadBase64Rsp>> uploadBase64(@Body BlxReq blxReq);

    @POST("mgmt/area/uploadBase64s")
    Call<BaseRsp<UploadBase64Rsp>> uploadBase64s(@Body BlxReq blxReq);

    /**
     * synList and getLegalType both post to mgmt/area/listChild but decode into different classes.
     * A change to that endpoint's reply therefore has to keep both SymBean and LegalTypeRsp
     * working.
     */
    @POST("mgmt/area/listChild")
    Call<BaseRsp<SymBean>> synList(@Body BlxReq blxReq);

    /**
     * doLogin and doLegalLogin use different paths but both decode into LoginRsp, so that class
     * has to fit both replies.
     */
    @POST("oauth2/user/login")
    Call<BaseRsp<LoginRsp>> doLogin(@Body BlxReq blxReq);

    @POST("user/artificial/login")
    Call<BaseRsp<LoginRsp>> doLegalLogin(@Body BlxReq blxReq);

    /**
     * With the raw BaseRsp type the payload has no static type. This form is used throughout for
     * calls whose reply the interface leaves undescribed beyond the envelope.
     */
    @POST("usc/batchDel")
    Call<BaseRsp> logout(@Body BlxReq blxReq);

    @POST("oauth2/client/checkUserClient")
    Call<BaseRsp<CheckOauthRsp>> checkUserClient(@Body BlxReq blxReq);

    /**
     * silentLogin yields a TokenBean rather than the LoginRsp that the two password-style logins
     * return.
     */
    @POST("oauth2/user/silentLogin")
    Call<BaseRsp<TokenBean>> silentLogin(@Body BlxReq blxReq);

    @POST("ams/basis/getTypeApp")
    Call<BaseRsp<TypeAppBean>> getTypeApp(@Body BlxReq blxReq);

    @POST("ams/basis/getMyApp")
    Call<BaseRsp<BlxAppBean>> getMineApp(@Body BlxReq blxReq);

    @POST("mgmt/appVersion/updateVersion")
    Call<BaseRsp<UpdateEntity>> updateVersion(@Body BlxReq blxReq);

    @POST("ams/basis/handleAppsOptimize")
    Call<BaseRsp<HandleAppBean>> handleApps(@Body BlxReq blxReq);

    /**
     * updateMyApp and updateMyApp2 post to different paths, updateDynamic and updateHomeApp.
     * Choose between them by path, not by name.
     */
    @POST("usc/myApp/updateDynamic")
    Call<BaseRsp> updateMyApp(@Body BlxReq blxReq);

    @POST("usc/myApp/updateHomeApp")
    Call<BaseRsp> updateMyApp2(@Body BlxReq blxReq);


    /**
     * getUser and getUserConfigTotal reach different paths but share GetUserRsp as their result
     * type.
     */
    @POST("usc/get")
    Call<BaseRsp<GetUserRsp>> getUser(@Body BlxReq blxReq);

    @POST("usc/userInfo/updateDynamic")
    Call<BaseRsp> updateAvatar(@Body BlxReq blxReq);

    @POST("usc/updatePhone")
    Call<BaseRsp> updatePhone(@Body BlxReq blxReq);

    /**
     * The method names do not match their paths one for one: resetPwd posts to usc/updatePwd,
     * while updatePassWord posts to usc/updatePassWord. Check the path before reusing one of these
     * password calls.
     */
    @POST("usc/updatePwd")
    Call<BaseRsp> resetPwd(@Body BlxReq blxReq);

    @POST("usc/contrastPwd")
    Call<BaseRsp> contrastPwd(@Body BlxReq blxReq);

    @POST("usc/updatePassWord")
    Call<BaseRsp> updatePassWord(@Body BlxReq blxReq);

    @POST("usc/scores/signIn")
    Call<BaseRsp> doSign(@Body BlxReq blxReq);

    /**
     * A String type argument makes the converter decode the data field as a plain string. The same
     * applies to haveSentMsg, isUserCollect, doRegister, getQrCode and the other String-typed
     * calls.
     */
    @POST("usc/scoresHistory/toDayData")
    Call<BaseRsp<String>> getSocerToday(@Body BlxReq blxReq);

    @POST("usc/scores/getByUser")
    Call<BaseRsp<ScoreItem>> getSocerByUser(@Body BlxReq blxReq);

    /**
     * getScoresHistory and todayTask decode their data as a List of ScoreItem from two different
     * paths.
     */
    @POST("usc/scoresHistory/getByUser")
    Call<BaseRsp<List<ScoreItem>>> getScoresHistory(@Body BlxReq blxReq);

    /**
     * The license endpoints under zwfw/api return three different result classes:
     * PackageListRsp2_0 here, BlxAppItem from imageInfoList and AutoCardBean from getLicenseInfo.
     */
    @POST("zwfw/api/license/licenseList")
    Call<BaseRsp<PackageListRsp2_0>> getLicenseList(@Body BlxReq blxReq);

    @POST("usc/userCardPkg/save")
    Call<BaseRsp> saveCardPackage(@Body BlxReq blxReq);

    @POST("usc/userCardPkg/del")
    Call<BaseRsp> delCardPackage(@Body BlxReq blxReq);

    /**
     * This is the same listChild path as synList, decoded here into LegalTypeRsp.
     */
    @POST("mgmt/area/listChild")
    Call<BaseRsp<LegalTypeRsp>> getLegalType(@Body BlxReq blxReq);

    @POST("usc/register")
    Call<BaseRsp<String>> doRegister(@Body BlxReq blxReq);

    @POST("zwfw/api/license/imageInfoList")
    Call<BaseRsp<BlxAppItem>> getImageInfoList(@Body BlxReq blxReq);

    @POST("msg/smverify/getCodeImage")
    Call<BaseRsp<ImgCodeRsp>> getCodeImage(@Body BlxReq blxReq);

    @POST("msg/smverify/haveSentMsg")
    Call<BaseRsp<String>> haveSentMsg(@Body BlxReq blxReq);

    @POST("usc/msg/sendShortMsg")
    Call<BaseRsp> sendShortMsg(@Body BlxReq blxReq);

    @POST("msg/phone/generateCode")
    Call<BaseRsp> generateCode(@Body BlxReq blxReq);

    @POST("usc/userCollect/getByUserAndInfo")
    Call<BaseRsp<String>> isUserCollect(@Body BlxReq blxReq);

    @POST("ams/basis/getByUserApps")
    Call<BaseRsp<BlxAppRsp>> getByUserApps(@Body BlxReq blxReq);

    @POST("ams/basis/sceneApps")
    Call<BaseRsp<BlxAppRsp>> getSceneApps(@Body BlxReq blxReq);

    @POST("usc/myApp/editLatelyApps")
    Call<BaseRsp> editLatelyApps(@Body BlxReq blxReq);

    @POST("usc/userInfo/updateUerInfo")
    Call<BaseRsp> updateUserInfo(@Body BlxReq blxReq);

    @POST("zwfw/api/license/getLicenseInfo")
    Call<BaseRsp<AutoCardBean>> getAutoLicense(@Body BlxReq blxReq);

    /**
     * The card lists come from two paths. certificate/listAll yields CardListBeanWrapper and
     * eCertificates/listByMode yields SysCardBeanWrapper, so their callers read different wrapper
     * types.
     */
    @POST("usc/certificate/listAll")
    Call<BaseRsp<CardListBeanWrapper>> getCardList2(@Body BlxReq blxReq);

    @POST("usc/eCertificates/listByMode")
    Call<BaseRsp<SysCardBeanWrapper>> getSystemCard(@Body BlxReq blxReq);

    @POST("usc/ifUserIdentification")
    Call<BaseRsp<ProblemListItem>> ifUserIdentification(@Body BlxReq blxReq);

    @POST("usc/userInfo/identificationUpdateUserInfo")
    Call<BaseRsp> identificationUpdateUserInfo(@Body BlxReq blxReq);

    /**
     * faceMatch, identityCard, identityBankCard and identityFace share the
     * usc/identification/identity prefix, and each returns only the untyped envelope.
     */
    @POST("usc/identification/identity/faceMatch")
    Call<BaseRsp> faceMatch(@Body BlxReq blxReq);

    @POST("usc/identification/identity/card")
    Call<BaseRsp> identityCard(@Body BlxReq blxReq);

    @POST("usc/identification/identity/bank/card")
    Call<BaseRsp> identityBankCard(@Body BlxReq blxReq);

    @POST("usc/identification/identity/face")
    Call<BaseRsp> identityFace(@Body BlxReq blxReq);

    @POST("usc/userAddress/save")
    Call<BaseRsp> saveCommenAddress(@Body BlxReq blxReq);

    @POST("usc/userAddress/del")
    Call<BaseRsp> delCommentAddress(@Body BlxReq blxReq);

    @POST("usc/userUsed/save")
    Call<BaseRsp> saveCommenUsed(@Body BlxReq blxReq);

    @POST("usc/userUsed/del")
    Call<BaseRsp> delCommentUsed(@Body BlxReq blxReq);

    @POST("usc/certificate/saveInfo")
    Call<BaseRsp> certificateSaveInfo(@Body BlxReq blxReq);

    @POST("usc/certificate/get")
    Call<BaseRsp<BizPara>> certificateGet(@Body BlxReq blxReq);

    @POST("usc/certificate/delete/id")
    Call<BaseRsp> certificateDelete(@Body BlxReq blxReq);

    /**
     * BlxListRsp is the list wrapper used by userCollectList, getBySearchApps, getProblemList,
     * getNewMsgList, getSplashPic, getNoticeList and getSearchNotifyList. Its element type is
     * given per method.
     */
    @POST("usc/userCollect/list")
    Call<BaseRsp<BlxListRsp<NotifyListItem>>> userCollectList(@Body BlxReq blxReq);

    @POST("usc/userCollect/save")
    Call<BaseRsp> userCollectiSave(@Body BlxReq blxReq);

    @POST("usc/userCollect/deletes")
    Call<BaseRsp> userCollectiDeletes(@Body BlxReq blxReq);

    /**
     * The im/app group covers user lookup, contacts, groups, dynamics and the QR code. Of these,
     * only getImUser, searchPerson and getQrCode declare a typed payload.
     */
    @POST("im/app/getUser")
    Call<BaseRsp<UserInfo>> getImUser(@Body BlxReq blxReq);

    @POST("im/app/searchPerson")
    Call<BaseRsp<SearchContactBean>> searchPerson(@Body BlxReq blxReq);

    @POST("im/app/addPerson")
    Call<BaseRsp> addPerson(@Body BlxReq blxReq);

    @POST("im/app/removePerson")
    Call<BaseRsp> removePerson(@Body BlxReq blxReq);

    @POST("im/app/setMemberName")
    Call<BaseRsp> setMemberName(@Body BlxReq blxReq);

    @POST("im/app/applyPerson")
    Call<BaseRsp> applyPerson(@Body BlxReq blxReq);

    @POST("im/app/getConfig")
    Call<BaseRsp> getConfig(@Body BlxReq blxReq);

    @POST("im/app/setConfigName")
    Call<BaseRsp> setConfigName(@Body BlxReq blxReq);

    @POST("im/app/setGroup")
    Call<BaseRsp> setGroup(@Body BlxReq blxReq);

    @POST("im/app/removeGroup")
    Call<BaseRsp> removeGroup(@Body BlxReq blxReq);

    @POST("im/app/removeGroupPerson")
    Call<BaseRsp> removeGroupPerson(@Body BlxReq blxReq);

    @POST("im/app/addGroupPerson")
    Call<BaseRsp> addGroupPerson(@Body BlxReq blxReq);

    @POST("im/app/addGroup")
    Call<BaseRsp> addGroup(@Body BlxReq blxReq);

    @POST("im/app/addDynamic")
    Call<BaseRsp> addDynamic(@Body BlxReq blxReq);

    @POST("im/app/dynamicDel")
    Call<BaseRsp> deleteDynamics(@Body BlxReq blxReq);

    @POST("im/app/getQrCode")
    Call<BaseRsp<String>> getQrCode(@Body BlxReq blxReq);

    /**
     * ocrFile and dealAutoLicense carry their input in the BlxReq body rather than through the
     * multipart upload methods. They return PackageListItem and DealCardBean respectively.
     */
    @POST("usc/certificate/OCRFile")
    Call<BaseRsp<PackageListItem>> ocrFile(@Body BlxReq blxReq);

    @POST("usc/certificate/dealAutoLicense")
    Call<BaseRsp<DealCardBean>> dealAutoLicense(@Body BlxReq blxReq);

    @POST("ams/basis/list")
    Call<BaseRsp<BlxListRsp<BlxAppItem>>> getBySearchApps(@Body BlxReq blxReq);

    @POST("ams/problem/list")
    Call<BaseRsp<BlxListRsp<ProblemListItem>>> getProblemList(@Body BlxReq blxReq);

    /**
     * getUserByUUID posts to usc/userInfo/index and decodes into UserInfoDetail, which is a
     * different class from the GetUserRsp returned by getUser.
     */
    @POST("usc/userInfo/index")
    Call<BaseRsp<UserInfoDetail>> getUserByUUID(@Body BlxReq blxReq);

    @POST("usc/userCoupon/save")
    Call<BaseRsp> couponSave(@Body BlxReq blxReq);

    @POST("usc/userCoupon/del")
    Call<BaseRsp> userCouponDel(@Body BlxReq blxReq);

    @POST("usc/userCoupon/listCoupon")
    Call<BaseRsp<CouponRsp>> getCouponList(@Body BlxReq blxReq);

    @POST("usc/userConfig/getByUser")
    Call<BaseRsp<UserConfig>> getUserConfig(@Body BlxReq blxReq);

    @POST("usc/userConfig/updateDynamic")
    Call<BaseRsp> updateDynamic(@Body BlxReq blxReq);

    @POST("msg/pushRecord/list")
    Call<BaseRsp<BlxListRsp<PushRecordItem>>> getNewMsgList(@Body BlxReq blxReq);

    @POST("msg/userCustom/queryUserMsgConfig")
    Call<BaseRsp<MsgUserCustom2>> msgSwitchState(@Body BlxReq blxReq);

    @POST("msg/userCustom/setUserCustom")
    Call<BaseRsp> msgSwitchByUser(@Body BlxReq blxReq);

    @POST("usc/userConfig/get")
    Call<BaseRsp<GetUserRsp>> getUserConfigTotal(@Body BlxReq blxReq);

    /**
     * groupOrgIntegralSave and the groupOrg calls that follow live under im but not under im/app.
     * publishNotice, publishTrends and createGroup return String data.
     */
    @POST("im/groupOrgIntegral/save")
    Call<BaseRsp> groupOrgIntegralSave(@Body BlxReq blxReq);

    @POST("im/orgGroupPublicity/save")
    Call<BaseRsp<String>> publishNotice(@Body BlxReq blxReq);

    @POST("im/groupOrgNotice/save")
    Call<BaseRsp<String>> publishTrends(@Body BlxReq blxReq);

    @POST("im/groupOrg/save")
    Call<BaseRsp<String>> createGroup(@Body BlxReq blxReq);

    /**
     * quitGroup and exitGroup are separate endpoints, im/groupOrg/quitGroup and
     * im/groupOrgMember/exitGroup, and are not aliases of each other.
     */
    @POST("im/groupOrg/quitGroup")
    Call<BaseRsp> quitGroup(@Body BlxReq blxReq);

    @POST("im/groupOrgMember/exitGroup")
    Call<BaseRsp> exitGroup(@Body BlxReq blxReq);

    @POST("usc/problemRecord/save")
    Call<BaseRsp> updateFeedback(@Body BlxReq blxReq);

    @POST("usc/oplog/add")
    Call<BaseRsp> opLog(@Body BlxReq blxReq);

    /**
     * Setting a security password and modifying it use two different paths under
     * usc/userConfig/set/security.
     */
    @POST("usc/userConfig/set/security/password")
    Call<BaseRsp> setSecurityPassword(@Body BlxReq blxReq);

    @POST("usc/userConfig/set/security/modifySecurityPassword")
    Call<BaseRsp> modifySecurityPassword(@Body BlxReq blxReq);

    @POST("usc/configUserPwd")
    Call<BaseRsp> configUserPwd(@Body BlxReq blxReq);

    @POST("usc/points/pointsTotal")
    Call<BaseRsp> pointsTotal(@Body BlxReq blxReq);

    /**
     * todayTask reuses ScoreItem as its element type, so a change to that class affects both the
     * score history and the task list.
     */
    @POST("usc/points/todayTask")
    Call<BaseRsp<List<ScoreItem>>> todayTask(@Body BlxReq blxReq);

    @POST("usc/points/appSaveGet")
    Call<BaseRsp<MemberBean>> appSaveGet(@Body BlxReq blxReq);

    @POST("usc/points/getCreditPortrait")
    Call<BaseRsp<CreditBean>> getCreditInfo(@Body BlxReq blxReq);

    @POST("usc/points/receivePoints")
    Call<BaseRsp> receivePoints(@Body BlxReq blxReq);

    @POST("usc/workOrder/save")
    Call<BaseRsp<String>> workOrderSave(@Body BlxReq blxReq);

    /**
     * setSecurityEmail and updateSecurityEmail are separate paths under usc/userConfig, both
     * returning only the untyped envelope.
     */
    @POST("usc/userConfig/setSecurityEmail")
    Call<BaseRsp> setSecurityEmail(@Body BlxReq blxReq);

    @POST("payment/abcbank/getABCEAccountPageUrl")
    Call<BaseRsp<String>> getABCEAccountPageUrl(@Body BlxReq blxReq);

    @POST("usc/problemRecord/get")
    Call<BaseRsp<UscProblemRecord>> uscProblemRecord(@Body BlxReq blxReq);

    @POST("cms/news/getAppBySpecialList")
    Call<BaseRsp<SpecialListRsp>> getAppBySpecialList(@Body BlxReq blxReq);

    @POST("cms/news/list")
    Call<BaseRsp<NoticeBean>> newsList(@Body BlxReq blxReq);

    /**
     * The annotation holds a full URL, so Retrofit uses it as given and ignores the base URL. This
     * call always goes to that fixed host and port, whatever base URL the Retrofit instance is
     * configured with.
     */
    @POST("http://203.0.113.4:8825/payment/prepay")
    Call<BaseRsp<TestBean2>> testWechatPay(@Body BlxReq blxReq);

    @POST("base/uploder/uploadFile")
    @Multipart
    Call<BaseRsp<UploadBean>> uploadFile(@Part("fileName") RequestBody fileName, @Part("path") RequestBody path, @Part MultipartBody.Part file);

    /**
     * Unlike uploadFile, this method sends fileName and path as URL query parameters, leaving only
     * the file part in the multipart body. Retrofit URL-encodes the query values and leaves out
     * any parameter whose value is null.
     */
    @POST("base/uploder/uploadFiles")
    @Multipart
    Call<BaseRsp> uploadFiles(@Query("fileName") String fileName, @Query("path") String path, @Part MultipartBody.Part file);

    /**
     * sendEmail sits under msg/smsEmail, next to the other msg paths used for code images and
     * verification messages.
     */
    @POST("msg/smsEmail/sendEmail")
    Call<BaseRsp> sendEmail(@Body BlxReq blxReq);

    @POST("cfg/attrConfig/getAttrConfigByCode")
    Call<BaseRsp<NoticeListBean>> getAttrConfigByCode(@Body BlxReq blxReq);

    /**
     * getXingTaiArea returns a List of GetPositionRsp, which is the same class getPosition returns
     * as a single object.
     */
    @POST("mgmt/area/projectArea")
    Call<BaseRsp<List<GetPositionRsp>>> getXingTaiArea(@Body BlxReq blxReq);

    @POST("cfg/lbs/getPosition")
    Call<BaseRsp<GetPositionRsp>> getPosition(@Body BlxReq blxReq);

    /**
     * The outergateway paths are used for weather, face and ID-card OCR, and each takes its input
     * in a BlxReq body.
     */
    @POST("outergateway/air/get/weather")
    Call<BaseRsp<WeatherInfoBean>> getWeather(@Body BlxReq blxReq);

    @POST("stats/eventTracking/record")
    Call<BaseRsp> trackingRecord(@Body BlxReq blxReq);

    @POST("cfg/pic/list")
    Call<BaseRsp<BlxListRsp<SplashBean>>> getSplashPic(@Body BlxReq blxReq);

    /**
     * getHotApps is the only method whose body is a PagePara instead of a BlxReq. It decodes its
     * data directly as a List of BlxAppItem rather than through BlxListRsp.
     */
    @POST("stats/hotTopicApp/hotApps")
    Call<BaseRsp<List<BlxAppItem>>> getHotApps(@Body PagePara pageParam);

    @POST("cms/news/get")
    Call<BaseRsp<NotifyDetailRsp>> getNoticeDetail(@Body BlxReq blxReq);

    @POST("cms/comment/list")
    Call<BaseRsp<List<MsgDetailComment>>> getMsgDetailComments(@Body BlxReq blxReq);

    @POST("cms/comment/getCommentByUuid")
    Call<BaseRsp<List<MsgDetailComment>>> getMsgDetailCommentsById(@Body BlxReq blxReq);


    /**
     * getInfoList and getSearchNotifyList both post to cms/news/getAppList, decoding into
     * InfoListRsp and into BlxListRsp of NotifyListItem respectively. A change to that endpoint
     * affects both.
     */
    @POST("cms/news/getAppList")
    Call<BaseRsp<InfoListRsp>> getInfoList(@Body BlxReq blxReq);


    /**
     * getUnionList is decoded straight into SearchResultRsp with no BaseRsp around it. Code that
     * unwraps BaseRsp generically cannot handle this call, and success has to be read from
     * whatever SearchResultRsp itself holds.
     */
    @POST("ams/basis/unionList")
    Call<SearchResultRsp> getUnionList(@Body BlxReq blxReq);

    /**
     * The two index calls feed different result classes, BlxIndexRsp2_0 and CareIndexBean, from
     * the indexNativeRevision and indexCare paths.
     */
    @POST("ams/basis/indexNativeRevision")
    Call<BaseRsp<BlxIndexRsp2_0>> indexNative2_0(@Body BlxReq blxReq);

    @POST("ams/basis/indexCare")
    Call<BaseRsp<CareIndexBean>> indexCare(@Body BlxReq blxReq);

    @POST("cms/news/getNoticeList")
    Call<BaseRsp<BlxListRsp<NotifyListItem>>> getNoticeList(@Body BlxReq blxReq);

    @POST("cms/news/getAppList")
    Call<BaseRsp<BlxListRsp<NotifyListItem>>> getSearchNotifyList(@Body BlxReq blxReq);

    /**
     * Upvoting and commenting on a news item are separate save calls. Comments are read back
     * either by list or by uuid, and both reads decode into a List of MsgDetailComment.
     */
    @POST("cms/newsUpvote/save")
    Call<BaseRsp> msgDetailUpvoteSave(@Body BlxReq blxReq);

    @POST("cms/comment/save")
    Call<BaseRsp> msgDetailCommentSave(@Body BlxReq blxReq);

    @POST("usc/validOriginalPhone")
    Call<BaseRsp> validOriginalPhone(@Body BlxReq blxReq);

    /**
     * trendComment posts to the im groupOrgComment path and, like the other im save calls, returns
     * String data.
     */
    @POST("im/groupOrgComment/save")
    Call<BaseRsp<String>> trendComment(@Body BlxReq blxReq);

    @POST("outergateway/baiduAI/face")
    Call<BaseRsp> updateBaiduFace(@Body BlxReq blxReq);

    @POST("usc/userConfig/updateSecurityEmail")
    Call<BaseRsp> updateSecurityEmail(@Body BlxReq blxReq);

    /**
     * The ID-card OCR result is decoded into IDCardOCRRsp. The image travels in the BlxReq body,
     * like every other outergateway call, rather than through a multipart upload.
     */
    @POST("outergateway/baiduOCR/idCard")
    Call<BaseRsp<IDCardOCRRsp>> idCardBaiduOCR(@Body BlxReq blxReq);
}

/*
 * Sends behaviour-tracking events to the server and routes a tapped app entry to the way it is
 * opened. clickApp and tracking build the same request shape: an EventTracking inside a BizPara
 * inside a BlxReq, with an empty page object. Each then sets up the shared Retrofit client if
 * needed and sends the call without acting on the reply. dealWithAppItem checks the item in a
 * fixed order. A gray flag only shows a tip. Join type "01" asks the server about authorisation
 * before opening a web page, the auth screen or a UICallBack dialog. Join type "02" launches a
 * WeChat mini program.
 */
package cn.peldedor.bianlixing.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.BuildConfig;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CheckOauthRsp;
import cn.peldedor.bianlixing.bean.EventTracking;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.blx_web.AppAuthActivity;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;

import com.blankj.utilcode.util.DeviceUtils;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 行为跟踪上报
 *
 */
public class TrackingUtils {

    /**
     * 点击app
     */
    public static void clickApp(BlxAppItem data) {
        // Unlike tracking, the module and description are always empty, the op type is always
        // "open_url" and the client id comes from the item.
        BlxReq reqData = new BlxReq();
        BizPara bizPara = new BizPara();
        EventTracking eventTracking = new EventTracking();
        eventTracking.setDeviceId(DeviceUtils.getUniqueDeviceId());
        eventTracking.setAppVersion(BuildConfig.VERSION_NAME);
        eventTracking.setModule("");
        eventTracking.setOpDesc("");
        // Each event gets a fresh 32-letter id from getRandom.
        eventTracking.setOpId(getRandom());
        // The time comes from the device clock, to the second, in the pattern year-month-day
        // hour:minute:second. A new formatter is built on every call.
        eventTracking.setOpTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        // Manufacturer, model and SDK version name are joined with single spaces.
        eventTracking.setOs(DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel() + " " + DeviceUtils.getSDKVersionName());
        eventTracking.setOpType("open_url");
        eventTracking.setAppClientId(data.getClientId());
        bizPara.setEventTracking(eventTracking);
        reqData.setBizPara(bizPara);
        // The page parameter is always an empty object, never null.
        reqData.setPagePara(new Object());
        // The client is set up only when it is not yet installed, so an event sent before any
        // other network use still goes out, and later calls reuse one client.
        if (RetrofitManager.getInstance().unInstalled()) {
            RetrofitManager.getInstance().initRetrofit(BlxApplication.applicationContext);
        }
        // Both callbacks are empty, so callers never learn whether the event was recorded. The
        // method returns before the request finishes.
        RetrofitManager.getInstance().getService().trackingRecord(reqData).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

            }
        });
    }


    /**
     * 记录行为跟踪
     */
    public static void tracking(String module, String opDesc, String opType, String appClientId) {
        // Builds the same request as clickApp, but the caller supplies the module, description, op
        // type and client id.
        BlxReq reqData = new BlxReq();
        BizPara bizPara = new BizPara();
        EventTracking eventTracking = new EventTracking();
        eventTracking.setDeviceId(DeviceUtils.getUniqueDeviceId());
        eventTracking.setAppVersion(BuildConfig.VERSION_NAME);
        eventTracking.setModule(module);
        eventTracking.setOpDesc(opDesc);
        eventTracking.setOpId(getRandom());
        eventTracking.setOpTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        eventTracking.setOs(DeviceUtils.getManufacturer() + " " + DeviceUtils.getModel() + " " + DeviceUtils.getSDKVersionName());
        eventTracking.setOpType(opType);
        eventTracking.setAppClientId(appClientId);
        bizPara.setEventTracking(eventTracking);
        reqData.setBizPara(bizPara);
        reqData.setPagePara(new Object());
        if (RetrofitManager.getInstance().unInstalled()) {
            RetrofitManager.getInstance().initRetrofit(BlxApplication.applicationContext);
        }
        RetrofitManager.getInstance().getService().trackingRecord(reqData).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {

            }
        });
    }

    /**
     * Each of the 32 characters is 'a' plus Math.random()*26 cut to an integer. For example, 0.5
     * gives 97+13=110, which is 'n'. Because Math.random is below 1, the result always stays
     * within 'a'..'z'.
     */
    public static String getRandom() {
        String val = "";
        for (int i = 0; i < 32; i++) {
            val += (char) (Math.random() * 26 + 'a');
        }
        return val;
    }

    /**
     * The outcome depends on the item's fields and, for join type "01", on an asynchronous server
     * reply. uiCallBack may be null, in which case the verification dialogs are skipped.
     */
    public static void dealWithAppItem(BlxAppItem data, Context context, UICallBack uiCallBack) {
        // The gray flag is checked before the join type. When it is "01", only a tip is shown,
        // with an empty text if grayMsg is empty.
        if ("01".equals(data.getGrayFlag())) {
            TipDialog.show(TextUtils.isEmpty(data.getGrayMsg()) ? "" : data.getGrayMsg());
            return;
        }
        if ("01".equals(data.getJoinType())) {
            // An empty URL shows a warning and sends no request.
            if (TextUtils.isEmpty(data.getUrl())) {
                TipDialog.show("暂未开放", WaitDialog.TYPE.WARNING);
            } else {
                //走授权流程
                WaitDialog.show(R.string.waiting);
                // The wait dialog opened just above is dismissed only when the code is "2000". On
                // every other outcome a TipDialog is shown instead.
                BlxReq reqData = new BlxReq();
                BizPara bizPara = new BizPara();
                // The stored token is sent, or an empty string if none is saved.
                bizPara.setUserToken(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", ""));
                bizPara.setClientId(data.getClientId());
                reqData.setBizPara(bizPara);
                RetrofitManager.getInstance().getService().checkUserClient(reqData).enqueue(new Callback<BaseRsp<CheckOauthRsp>>() {
                    @Override
                    public void onResponse(Call<BaseRsp<CheckOauthRsp>> call, Response<BaseRsp<CheckOauthRsp>> response) {
                        if (response.isSuccessful()) {
                            BaseRsp<CheckOauthRsp> baseRsp = response.body();
                            // Only code "2000" goes on; any other code shows the server's msg as
                            // an error.
                            if ("2000".equals(baseRsp.code)) {
                                CheckOauthRsp checkOauthRsp = baseRsp.data;
                                WaitDialog.dismiss();
                                if (checkOauthRsp != null) {
                                    // The auth model is stored on the item before branching, so an
                                    // item later passed to AppAuthActivity carries it.
                                    data.setAuthModel(checkOauthRsp.getAuthModel());
                                    // Auth model "01" opens the item's own URL in
                                    // MineToWebActivity, titled with the item name.
                                    if ("01".equals(checkOauthRsp.getAuthModel())) {
                                        Intent intent = new Intent(context, MineToWebActivity.class);
                                        intent.putExtra("title", data.getName());
                                        intent.putExtra("url", data.getUrl());
                                        context.startActivity(intent);
                                    } else if ("02".equals(checkOauthRsp.getAuthModel())) {
                                        //授权方式
                                        String authWay = checkOauthRsp.getAuthWay();
                                        // Whether result is "false" or "true", isAuth "true" shows
                                        // the name or face dialog chosen by authWay. The two cases
                                        // differ only when isAuth is "false".
                                        if ("false".equals(checkOauthRsp.getResult())) {
                                            if ("true".equals(checkOauthRsp.getIsAuth())) {
                                                if ("01".equals(authWay)) {//通过姓名身份证认证
                                                    if (uiCallBack != null) {
                                                        uiCallBack.showNameDialog();
                                                    }
                                                } else if ("02".equals(authWay)) {//通过人脸识别认证
                                                    if (uiCallBack != null) {
                                                        uiCallBack.showFaceDialog();
                                                    }
                                                }
                                            } else if ("false".equals(checkOauthRsp.getIsAuth())) {
                                                // The auth way and description are copied onto the
                                                // item, and the whole item is then passed as the
                                                // "data" extra for AppAuthActivity to read.
                                                data.setAuthWay(authWay);
                                                data.setAuthDescr(checkOauthRsp.getAuthDescr());
                                                Intent intent = new Intent(context, AppAuthActivity.class);
                                                intent.putExtra("data", data);
                                                context.startActivity(intent);
                                            }
                                        } else if ("true".equals(checkOauthRsp.getResult())) {
                                            if ("true".equals(checkOauthRsp.getIsAuth())) {
                                                if ("01".equals(authWay)) {//通过姓名身份证认证
                                                    if (uiCallBack != null) {
                                                        uiCallBack.showNameDialog();
                                                    }
                                                } else if ("02".equals(authWay)) {//通过人脸识别认证
                                                    if (uiCallBack != null) {
                                                        uiCallBack.showFaceDialog();
                                                    }
                                                }
                                            } else if ("false".equals(checkOauthRsp.getIsAuth())) {
                                                //直接通过跳转地址打开
                                                try {
                                                    // Only the redirect URI is URL-encoded, using the
                                                    // platform-default-charset overload. The token,
                                                    // client id and client secret are appended exactly
                                                    // as they are. The catch around this block covers
                                                    // that encoding call.
                                                    String url = "https://oauth2.service.example/oauth2/auth4page/code4H5?user_token=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "") + "&client_id=" + data.getClientId() + "&client_secret=" + data.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(data.getUrl());
                                                    Intent intent = new Intent(context, MineToWebActivity.class);
                                                    intent.putExtra("title", data.getName());
                                                    intent.putExtra("url", url);
                                                    context.startActivity(intent);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                TipDialog.show(baseRsp.msg, WaitDialog.TYPE.ERROR);
                            }
                        } else {
                            // A non-2xx HTTP status ends here, with a generic failure tip.
                            TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseRsp<CheckOauthRsp>> call, Throwable t) {
                        // A network or parsing failure shows the same generic tip as a bad HTTP
                        // status.
                        TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                    }
                });
            }
        } else if ("02".equals(data.getJoinType())) {//如果为小程序打开方式
            // Mini programs open only when WeChat is installed. A join type other than "01" or
            // "02" does nothing.
            if (MyIWXAPI.getInstance().isWXAppInstalled()) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = data.getWxOriginalId(); // 填小程序原始id
                req.path = data.getUrl();//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                // The release build of the mini program is always requested.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                MyIWXAPI.getInstance().sendReq(req);
            } else {
                TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
            }
        }
    }

}

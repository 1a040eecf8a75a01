/*
 * Hosts a bridged WebView that loads a URL taken from the launching intent or from a push payload,
 * and answers native requests the page makes through named bridge handlers. Each handler
 * registered in initView stores the page's CallBackFunction in a field and starts a native flow:
 * location, scanning, a face check, Alipay or WeChat pay, downloads, image picking or saving to
 * the album. The answer reaches the stored callback later, from onActivityResult, a Retrofit
 * callback, a LiveDataBus observer, a picker listener, or handleMsg, which receives messages
 * posted to mHandler from worker threads. getLocationType, naviBean and isCardPick are set by the
 * handler that starts a flow and are read when its result comes back, so they must be set before
 * checkLatAndLng runs or the photo dialog opens. The file-chooser callbacks uploadMessage and
 * mUploadMessage are shared by the WebView chooser, the photo dialog and the picker results, and
 * each is cleared after it receives a value.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.CardImgBean;
import cn.peldedor.bianlixing.bean.CopyTextBean;
import cn.peldedor.bianlixing.bean.ImageUrlBean;
import cn.peldedor.bianlixing.bean.LocationBean;
import cn.peldedor.bianlixing.bean.NaviBean;
import cn.peldedor.bianlixing.bean.ProblemListItem;
import cn.peldedor.bianlixing.bean.UrlBean;
import cn.peldedor.bianlixing.callback.NewNaviInfoCallBack;
import cn.peldedor.bianlixing.net.BaseReq;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.pay.AuthResult;
import cn.peldedor.bianlixing.pay.PayResult;
import cn.peldedor.bianlixing.permission.PermissionInterceptor;
import cn.peldedor.bianlixing.push.PushModel;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.download.DownloadFragment;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.ui.im.common.livedatas.LiveDataBus;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.CommenTipDialog;
import cn.peldedor.bianlixing.ui.view.PhotoPickDialog;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.CommenUtils;
import cn.peldedor.bianlixing.utils.GlideEngine;
import cn.peldedor.bianlixing.utils.MyIWXAPI;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;
import cn.peldedor.bianlixing.utils.UICallBack;
import cn.peldedor.bianlixing.webview.BlxWebView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.permissionx.guolindev.PermissionX;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnNewCompressListener;

/**
 * Implements IGetPhotoWay so PhotoPickDialog can call byCamera or byAlbum here. It implements
 * UICallBack for showNameDialog and showFaceDialog, and TypePwdDialogListener so the certification
 * dialog's choice arrives in getString.
 */
public class MineToWebActivity extends BaseActivity  implements PhotoPickDialog.IGetPhotoWay, UICallBack, TypePwdDialog.TypePwdDialogListener{

    private ImageView ivBack;
    private ImageView ivRefresh;
    private TextView tvFinish;
    private TextView tvTitle;
    private BlxWebView webView;
    private String url;
    private ProgressBar progressBar;

    /**
     * Set to true only by the page's getH5GoBack call, and reset to false in getUrl. While it is
     * true, both back paths close the activity instead of stepping back through WebView history.
     */
    private boolean finishFlag;

    private String name = "";
    private String idCard = "";

    /**
     * Message codes for mHandler. SDK_PAY_FLAG carries the Alipay result map posted from the pay
     * thread, and SDK_AUTH_FLAG is matched in handleMsg.
     */
    private static final int SDK_PAY_FLAG = 1001;
    private static final int SDK_AUTH_FLAG = 1002;

    /**
     * Destination passed by getNavigationLongitudeAndLatitudeAndName. It is kept until the
     * location result arrives and turnNavi reads it.
     */
    private NaviBean naviBean ;
    /**
     * Chooses where a picked photo goes. true sends it as base64 JSON to cardFunction for
     * getCameraRoll; false hands a file Uri to the WebView file-chooser callbacks. Every path into
     * the photo dialog sets this first.
     */
    private boolean isCardPick = false;
    /**
     * Title taken from the intent or from the push payload. While it is empty, onReceivedTitle may
     * show the page's own title instead.
     */
    private String localTitle;
    /**
     * Set by byCamera and cleared by showPhotoPickDialog or by a null-intent activity result. It
     * stops a null-intent result that arrives during camera capture from cancelling the pending
     * upload callbacks.
     */
    private boolean isOpenCamera;

    /**
     * The back icon follows the same rules as onBackPressed. With history, it either closes the
     * activity (finishFlag) or goes back one page; without history, it falls through to
     * backOrFinish. The refresh icon reloads the page, and the finish text always goes through
     * backOrFinish.
     */
    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        if(id == R.id.ivBack){
            if(webView.canGoBack()){
                if(finishFlag){
                    webView.loadUrl("about:blank");
                    finish();
                }else {
                    webView.goBack();
                }
            }else {
                backOrFinish();
            }

        }else if(id == R.id.ivRefresh){
            webView.reload();
        }else if(id == R.id.tvFinish){
            backOrFinish();
        }
    }

    /**
     * Unless the page was opened from the splash screen, scans the activities tracked by
     * BlxApplication's lifecycle callbacks and starts MainActivity when none is found, so leaving
     * this page still leaves a main screen behind. Example: launched with no "from" extra and no
     * MainActivity alive, from is null rather than "splash", main stays false, and MainActivity is
     * started before this activity finishes.
     */
    private void backOrFinish(){
        List<Activity> activityList = BlxApplication.mLifecycleCallbacks.getActivityList();
        if(!"splash".equals(from)){
            boolean main = false;//检查主页是否还在栈里，不在则重新打开主页
            for (Activity each : activityList) {
                if (each instanceof MainActivity) {
                    main = true;
                }
            }
            if(!main){
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
            }
        }
        webView.loadUrl("about:blank");
        finish();
    }

    /**
     * Makes the same decision as the back icon in singleClick, so the two must be changed
     * together.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            if(finishFlag){
                webView.loadUrl("about:blank");
                finish();
            }else {
                webView.goBack();
            }
        }else {
            backOrFinish();
        }
    }

    /**
     * Launch source read from the "from" extra. Only the value "splash" skips the MainActivity
     * check in backOrFinish.
     */
    private String from;

    /**
     * onResume and onPause pass the activity's state on to the WebView, so it pauses and resumes
     * its own work together with the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Stops the assistant location that initView started on the WebView, then releases the client.
     * The null check covers the case where the AMapLocationClient constructor threw.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.stopAssistantLocation();
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_to_web;
    }

    /**
     * Runs on mHandler's thread. It turns results posted from worker threads and from location
     * code into UI work or bridge replies.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch(msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // The result field is blanked before Gson serializes the PayResult. The page
                // therefore receives the remaining fields as JSON through the callback stored by
                // the alipay handler.
                payResult.setResult("");
                if (alipayFunction != null) {
                    alipayFunction.onCallBack(new Gson().toJson(payResult));
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    String resultCode = authResult.getResultCode();
                    if(TextUtils.equals(resultCode, "200")){
                    }
                }
                break;
            }
            // Posted by bitmap2Path. obj is the File returned by ImageUtils.save2Album; null means
            // no file was produced and the failure tip is shown.
            case 1003:
                File file= (File) msg.obj;
                if(file!=null){
                    TipDialog.show("保存成功", WaitDialog.TYPE.SUCCESS);
                }else {
                    TipDialog.show("保存失败", WaitDialog.TYPE.ERROR);
                }
                break;
            // The dialog is created once and reused for every later 555 message. On the choice
            // "a", it is dismissed and the system location settings open in a new task; other
            // choices are left to the dialog itself.
            case 555://位置服务未开启，提示去设置界面开启
                if(msg.what == 555){
                    if(locationDialog == null){
                        locationDialog = new CommenTipDialog(mContext);
                    }
                    locationDialog.setTips("需要开启位置服务，是否去设置界面开启位置服务？");
                    locationDialog.setTitle("开启位置服务");
                    locationDialog.setLeft("否");
                    locationDialog.setRight("是");
                    locationDialog.show();
                    locationDialog.setListener(new TypePwdDialog.TypePwdDialogListener() {
                        @Override
                        public void getString(String choice) {
                            if("a".equals(choice)){
                                locationDialog.dismiss();
                                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(locationIntent);
                            }
                        }
                    });
                }

                break;
            // getLocationType was set by whichever handler called checkLatAndLng. A single
            // location result is therefore routed to navigation, to the page's getLocation
            // callback, or to rebuilding the nearby URL.
            case 666://定位返回后按请求类型处理
                if(getLocationType == LOCATION_2_NAVI){
                    turnNavi();
                }else if(getLocationType == LOCATION_2_WEB){
                    sendPosition2Web();
                }else if(getLocationType == LOCATION_2_URL){
                    // Same nearKeyWorld rewrite as in getUrl, but here the lookup has already
                    // finished. If nothing is stored, the default Constants coordinates are used
                    // before the page reloads. Example: a URL ending in "?nearKeyWorld=food" with
                    // no stored coordinates keeps "food" and takes its locations from
                    // XINGTAI_CENTER_LONGITUDE and XINGTAI_CENTER_LATITUDE.
                    if(url.contains("nearKeyWorld")){
                        int start = url.indexOf("nearKeyWorld=");
                        int end = url.length();
                        // indexOf finds the start of "nearKeyWorld=", and +13 skips those 13
                        // characters. Everything after the equals sign, up to the end of the URL,
                        // becomes the keyword: "...nearKeyWorld=food&x=1" yields "food&x=1".
                        String nearKeyWorld = url.substring(start + 13, end);
                        String longitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "longitude", "");
                        String latitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "latitude", "");
                        if(longitude.isEmpty() && latitude.isEmpty()){//如果没有定位 给默认经纬度
                            longitude = Constants.XINGTAI_CENTER_LONGITUDE;
                            latitude = Constants.XINGTAI_CENTER_LATITUDE;
                        }
                        url = String.format("https://h5.citylife.example/#/pages/near/near?nearKeyWorld=%s&locations=%s,%s",
                                nearKeyWorld, longitude, latitude);
                        webView.loadUrl(url);
                    }
                }


                break;
        }
    }

    /**
     * The order matters here. Views are found before getUrl so that it can set the title. All
     * settings and bridge handlers are installed before webView.loadUrl, and the wxpay observer is
     * attached last.
     */
    @Override
    protected void initView() {
        findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivRefresh = findViewById(R.id.ivRefresh);
        tvFinish = findViewById(R.id.tvFinish);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        ivRefresh.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        getUrl();
        // If the constructor throws, mlocationClient stays null, and onDestroy checks for that.
        try {// AMapLocationClient's constructor declares Exception
            mlocationClient = new AMapLocationClient(BlxApplication.applicationContext);
            mlocationClient.startAssistantLocation(webView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final WebSettings settings = webView.getSettings();
        // 初始化WebView设置
        settings.setUseWideViewPort(true);
        // A wide viewport with overview mode fits pages to the screen width. Pinch zoom stays
        // enabled while the on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true); // 支持缩放，默认为true
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 允许JavaScript打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images, as
        // WebView defines for that mode.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setLoadsImagesAutomatically(true);
        // 启用DOM Storage API，用于支持HTML5应用程序
        settings.setDomStorageEnabled(true);
        // Content and file URLs may be loaded. Script running on a file page cannot reach other
        // file URLs or other origins.
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        // DefaultHandler receives messages the page sends without naming a handler.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new MyWebChromeClient());
        // Each handler below stores its CallBackFunction in a field when the answer comes later. A
        // second call of the same kind replaces the first, so only the newest request of each kind
        // is answered.
        webView.registerHandler("getLocation", new BridgeHandler() {//locationFunction

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("MineToWebActivity","getLocation0000");
                // getLocationType must be set before checkLatAndLng, so that the 666 message sends
                // the result to sendPosition2Web.
                locationFunction = function;
                getLocationType = LOCATION_2_WEB;
                checkLatAndLng();

            }

        });

        webView.registerHandler("downloadFile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // data is UrlBean JSON with a url and a type. downloadFunction later receives
                // "2000" when the download completes or "3000" on a download error.
                downloadFunction = function;
                downloadFile(data);
            }

        });

        webView.registerHandler("getScan", new BridgeHandler() {//扫码

            @Override
            public void handler(String data, CallBackFunction function) {
                scanFunction = function;
                turnScan();
            }

        });

        webView.registerHandler("getGoBack", new BridgeHandler() {//关闭页面

            @Override
            public void handler(String data, CallBackFunction function) {
                webView.loadUrl("about:blank");
                finish();
            }

        });


        webView.registerHandler("getFace", new BridgeHandler() {//人脸识别

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("MineToWebActivity",data);
                faceFunction = function;
                turnFace();
            }

        });
        // data is JSON whose "url" field holds the Alipay order string. A JSONException is only
        // logged, and in that case no payment starts.
        webView.registerHandler("alipay", new BridgeHandler() {//支付宝支付

            @Override
            public void handler(String data, CallBackFunction function) {
                alipayFunction = function;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.getString("url");
                    alipay(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

        });

        // data must contain both userName and path. A missing key throws JSONException, which is
        // logged, and nothing is launched.
        webView.registerHandler("getWXMiniProgramReq", new BridgeHandler() {//跳转微信小程序

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String userName = jsonObject.getString("userName");
                    String path = jsonObject.getString("path");
                    goWechatProgram(userName, path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        // The "url" field is itself a JSON string, parsed a second time to fill the seven PayReq
        // fields. The payment outcome reaches the page through the "wxpay" LiveDataBus observer at
        // the end of initView, not through this handler. Without WeChat installed, no request is
        // sent.
        webView.registerHandler("wechatPayment", new BridgeHandler() {//微信支付

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    wxpayFunction = function;
                    if(MyIWXAPI.getInstance().isWXAppInstalled() ){
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.getString("url");
                        JSONObject jsonUrl = new JSONObject(url);
                        PayReq payReq = new PayReq();
                        payReq.appId = jsonUrl.getString("appid");
                        payReq.partnerId = jsonUrl.getString("partnerid");
                        payReq.prepayId = jsonUrl.getString("prepayid");
                        payReq.packageValue = jsonUrl.getString("package");
                        payReq.nonceStr = jsonUrl.getString("noncestr");
                        payReq.timeStamp = jsonUrl.getString("timestamp");
                        payReq.sign = jsonUrl.getString("sign");
                        MyIWXAPI.getInstance().sendReq(payReq);
                    }else {
                        TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show("请求失败，请重试");
                }

            }

        });

        // Gson returns null for empty input, so an empty data string saves nothing. Otherwise the
        // image is fetched and saved, and the outcome is shown as a tip.
        webView.registerHandler("getSaveToAlbum", (data, function) -> {
            saveImgFunction = function;
            ImageUrlBean bean = new Gson().fromJson(data, ImageUrlBean.class);
            if(bean!=null){
                saveImage(bean.getImageurl());
            }
        });

        // The page's callback always receives the fixed string "getCopyToClipboard", even when
        // data parsed to null and nothing was copied. The success tip is shown before the text is
        // copied.
        webView.registerHandler("getCopyToClipboard", (data, function) -> {
            CopyTextBean bean = GsonUtils.fromJson(data, CopyTextBean.class);
            if(bean!=null){
                TipDialog.show("复制成功", WaitDialog.TYPE.SUCCESS);
                ClipboardUtils.copyText(bean.getText());
            }
            function.onCallBack("getCopyToClipboard");
        });

        // Closes the page the same way as getGoBack, without the MainActivity check that
        // backOrFinish does.
        webView.registerHandler("getGoBackNewCardBag", (data, function) -> {
            webView.loadUrl("about:blank");
            finish();
        });


        //下载文件
        webView.registerHandler("getDownloadApp", new BridgeHandler() {


            @Override
            public void handler(String data, CallBackFunction function) {
                getDownloadApp(data);
            }

        });

        //打开应用
        webView.registerHandler("getOpenApp", new BridgeHandler() {


            @Override
            public void handler(String data, CallBackFunction function) {
                getOpenApp(data);
            }

        });

        //用浏览器打开文件地址
        webView.registerHandler("getOpenFile", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Hands the URL to any app that accepts browsable links. A null bean, a null URL,
                // or no matching app throws, and each of these ends in the retry toast.
                try{
                    UrlBean bean = new Gson().fromJson(data, UrlBean.class);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(bean.getUrl()));
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.show("操作失败，请重试");
                }

            }

        });
        // WebView downloads whose URL ends in "apk" go to the in-app download through
        // getDownloadApp. Any other download URL is opened by an outside app through ACTION_VIEW.
        // Only the URL text is checked; mimetype and contentDisposition are not.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url.endsWith("apk")) {
                    getDownloadApp(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        //获取用户uuid
        webView.registerHandler("getUserToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers at once with the stored uuid, or with an empty string when none is
                // stored.
                tokenFunction = function;
                tokenFunction.onCallBack(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
            }

        });

        // Pushes the stored uuid to the page twice: through the bridge's plain send, and through
        // the page's getTest handler, whose reply is ignored. Both calls run before the loadUrl
        // below.
        webView.send(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));

        webView.callHandler("getTest", SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""), new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
            }
        });
        //获取地区名称
        webView.registerHandler("getAreaName", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the stored AREA_NAME preference, or an empty string when it is not
                // set.
                String strProvince = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "AREA_NAME", "");
                function.onCallBack(strProvince);
            }
        });

        //获取导航的名称和经纬度
        webView.registerHandler("getNavigationLongitudeAndLatitudeAndName", (data, function) -> {
            // A null bean is stored as it is. checkLatAndLng then returns early for navigation
            // with no destination, so no location is requested.
            NaviBean bean = GsonUtils.fromJson(data, NaviBean.class);
            getLocationType = LOCATION_2_NAVI;
            naviBean = bean;
            checkLatAndLng();
        });

        webView.registerHandler("getCameraRoll", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Marks the pick as a card pick, so the chosen image returns as base64 JSON to
                // cardFunction rather than going to a file chooser.
                isCardPick = true;
                cardFunction = function;
                showPhotoPickDialog();
            }
        });

        webView.registerHandler("callPhone", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.i("TestActivity","data--"+data);
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission; the user still places the call.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String phone = jsonObject.getString("phone");
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + phone ));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // Only sets finishFlag, and the page gets no reply. The flag lasts until getUrl runs again
        // for a new intent.
        webView.registerHandler("getH5GoBack", (data, function) -> {
            finishFlag = true;
        });
        // The page is loaded after every handler above is registered, so its early bridge calls
        // find them. If getUrl is still waiting for a location for a nearKeyWorld URL, the
        // unchanged URL is loaded here and replaced after the 666 message.
        webView.loadUrl(url);

        // Observes with this activity as the lifecycle owner, so LiveData delivers only while the
        // activity is started and removes the observer on destroy. Each BaseResp is sent to the
        // page as a code object; for errCode 0 the page receives {"code":"0"}. If building the
        // JSON fails, a fallback string is built by hand.
        LiveDataBus.get().with("wxpay", BaseResp.class).observe(this, new Observer<BaseResp>() {
            @Override
            public void onChanged(BaseResp baseResp) {
                if(wxpayFunction!=null){
                    String result = "";
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code",""+baseResp.errCode);
                        result = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        result = "{'code':" +baseResp.errCode+ "}";
                    }
                    wxpayFunction.onCallBack(result);
                }

            }
        });

    }

    /**
     * Rebuilds url, the title, from and finishFlag from the current intent. It is called from
     * initView, and again from onNewIntent, which then reloads the page.
     */
    private void getUrl() {
        Intent intent = getIntent();
        if(null==intent){
            finish();
            return;
        }
        finishFlag = false;
        from = intent.getStringExtra("from");
        if(intent.hasExtra("title")){
            String title = intent.getStringExtra("title");
            localTitle = title;
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }

        // The payload's empower value picks the URL. Value 1 wraps the target in an OAuth2 code
        // URL that carries the stored token, the client id and secret, and the URL-encoded target
        // as redirect_uri. Value 0, or any other value, loads the target directly. The payload's
        // title replaces any "title" extra.
        if(intent.hasExtra("payload")){//通知栏消息进来
            String payload = intent.getStringExtra("payload");
            PushModel model = new Gson().fromJson(payload, PushModel.class);
            if(model.getEmpower() == 0){
                url = model.getUrl();
            }else if(1 == model.getEmpower()){
                url = "https://oauth2.citylife.example/oauth2/auth4page/code4H5?" +
                        "user_token=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "") +
                        "&client_id=" + model.getClientId() +
                        "&client_secret=" + model.getClientSecret() +
                        "&redirect_uri=" + URLEncoder.encode(model.getUrl());
            }else{
                url = model.getUrl();
            }

            String title = model.getDestTitle();
            localTitle = title;
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
        }else {
            url = intent.getStringExtra("url");
        }
        // When both stored coordinates are empty, a location request starts and url is left as it
        // is, so initView loads it unchanged. Otherwise url is rebuilt at once with the stored
        // coordinates.
        if(url.contains("nearKeyWorld")){
            int start = url.indexOf("nearKeyWorld=");
            int end = url.length();
            String nearKeyWorld = url.substring(start + 13, end);
            String longitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "longitude", "");
            String latitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "latitude", "");
            if(longitude.isEmpty() && latitude.isEmpty()){
                getLocationType = LOCATION_2_URL;
                checkLatAndLng();
            }else {
                url = String.format("https://h5.citylife.example/#/pages/near/near?nearKeyWorld=%s&locations=%s,%s",
                        nearKeyWorld, longitude, latitude);
            }

        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Handles a relaunch of the existing instance. The fields are read again from the new intent,
     * and its URL is loaded in the same WebView, which keeps all the registered bridge handlers.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getUrl();
        if(webView!=null){
            webView.loadUrl(url);
        }
    }

    /**
     * Handles console logging, load progress, page titles, geolocation prompts and file choosers
     * for the WebView.
     */
    class MyWebChromeClient extends WebChromeClient{
        /**
         * Sends every console message, with its line and source, to the error log, and returns
         * true to mark it as handled.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {

            Log.e("blx","onConsoleMessage: " + message.message() + "---" + message.lineNumber() + "---" + message.sourceId());
            return true;
        }

        /**
         * Example: progress 45 shows the bar at 45. Progress 100 hides it with INVISIBLE, which
         * keeps its layout space.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * On Android M and later, the page gets location only when both fine and coarse location
         * are granted through XXPermissions. The true third argument asks WebView to remember the
         * decision for this origin. A partial grant shows a tip and refuses the request. Below M,
         * runtime permissions do not apply, so the page is allowed directly.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            //申请定位权限
            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
                XXPermissions.with(mContext)
                        .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                        .interceptor(new PermissionInterceptor("用于获取位置信息"))
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // 允许网站使用地理位置
                                    callback.invoke(origin, true, true);
                                } else {
                                    TipDialog.show("请开启位置权限", WaitDialog.TYPE.ERROR);
                                    callback.invoke(origin, false, false);
                                }
                            }

                        });


            } else {
                // 允许网站使用地理位置
                callback.invoke(origin, true, true);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        /**
         * Example: with no intent title and a page titled "Orders", the bar shows "Orders". A
         * title that is part of the current URL, which WebView reports before a real title exists,
         * is not shown.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 没有传入标题时使用网页标题，网页标题只是地址时不显示
            if (TextUtils.isEmpty(localTitle) && tvTitle != null && !webView.getUrl().contains(title)) {
                tvTitle.setText(title);
            }
        }

        // Android < 3.0 调用这个方法
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // The three openFileChooser forms carry no @Override. Older WebView builds find them
            // by name, and each form ends in the two-argument one.
            openFileChooser(valueCallback, "");
        }

        // 3.0 ++ 调用这个方法
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            mUploadMessage = valueCallback;
            if("image/*".equals(acceptType)){
                isCardPick = false;
                showPhotoPickDialog();
            }else {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(Intent.createChooser(i,"选择文件"), FILECHOOSER_RESULTCODE);
            }


        }

        // Android  > 4.1.1 调用这个方法
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // A chooser still waiting from an earlier call receives null before it is replaced, so
            // it is resolved rather than left pending.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;

            boolean isCaptuer = false;
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            for (int i = 0; i < acceptTypes.length; i++) {
                if (acceptTypes[i].equals("image/*")) {
                    isCaptuer = true;
                }
            }

            if(isCaptuer){
                isCardPick = false;
                showPhotoPickDialog();
            }else {
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(Intent.createChooser(intent, "选择图片"), FILECHOOSER_RESULTCODE_FOR_ANDROID_LOLLIPOP);
                } catch (ActivityNotFoundException e) {
                    // With no app able to pick files, the callback is resolved with null and
                    // cleared before false is returned.
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                    TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
                    return false;
                }
            }
            // Returning true tells WebView that the app owns the callback and will call it later.
            return true;
        }

    }

    /**
     * Builds the getLocation reply from location values stored in SharedPreferences: coordinates,
     * country, province, city, detailed and area. When both coordinates are empty, it warns and
     * substitutes the default Constants coordinates, leaving the address fields as stored. It
     * relies on locationFunction, which the getLocation handler set.
     */
    private void sendPosition2Web() {
        String longitudeStr = SharedPreferencesUtil.getString(this, "longitude", "");
        String latitudeStr = SharedPreferencesUtil.getString(this, "latitude", "");

        String country = SharedPreferencesUtil.getString(this, "country", "");
        String province = SharedPreferencesUtil.getString(this, "province", "");
        String city = SharedPreferencesUtil.getString(this, "city", "");
        String detailed = SharedPreferencesUtil.getString(this, "detailed", "");
        String area = SharedPreferencesUtil.getString(this, "area", "");

        LocationBean locationBean = new LocationBean();
        Log.i("MineToWebActivity","data---"+locationBean.toString());
        if(latitudeStr.isEmpty() && longitudeStr.isEmpty()){
            TipDialog.show("未开启定位权限，定位失败", WaitDialog.TYPE.WARNING);
            longitudeStr = Constants.XINGTAI_CENTER_LONGITUDE;
            latitudeStr = Constants.XINGTAI_CENTER_LATITUDE;
        }
        Gson gson = new Gson();

        locationBean.setLatitude(latitudeStr);
        locationBean.setLongitude(longitudeStr);

        locationBean.setCountry(country);
        locationBean.setProvince(province);
        locationBean.setCity(city);
        locationBean.setDetailed(detailed);
        locationBean.setArea(area);

        String content = gson.toJson(locationBean);
        Log.i("MineToWebActivity","content---"+content);
        locationFunction.onCallBack(content);
    }

    /**
     * Launches the release build of the mini program named by userName, at the given path. Without
     * WeChat installed, only an error tip is shown.
     */
    private void goWechatProgram(String userName, String path) {
        if(MyIWXAPI.getInstance().isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; // 填小程序原始id
            req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; //可选打开 开发版，体验版和正式版
            MyIWXAPI.getInstance().sendReq(req);
        } else {
            TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
        }
    }

    /**
     * Values of getLocationType. Each names what a finished location lookup should feed:
     * navigation, the page's getLocation callback, or the nearKeyWorld URL.
     */
    private static final int LOCATION_2_NAVI = 0;
    private static final int LOCATION_2_WEB = 1;
    private static final int LOCATION_2_URL = 2;

    private CommenTipDialog locationDialog;
    /**
     * Starts AMap driving route planning to naviBean's point, with only the destination given. The
     * latitude and longitude strings must parse as doubles, or Double.valueOf throws
     * NumberFormatException.
     */
    private void turnNavi() {
        if(naviBean != null){
            LatLng target = new LatLng(Double.valueOf(naviBean.getLatitude()),
                    Double.valueOf(naviBean.getLongitude()));
            //构造导航参数
            AmapNaviParams params = new AmapNaviParams(null, null,
                    new Poi(naviBean.getName(), target, ""), AmapNaviType.DRIVER);

            //启动导航组件
            AmapNaviPage.getInstance().showRouteActivity(BlxApplication.applicationContext, params, new NewNaviInfoCallBack());
        }
    }

    /**
     * Once every permission in Constants.STORAGE_PERMISSION is granted, opens a picker for any
     * openable file with request code FILECHOOSER_RESULTCODE. Otherwise a toast asks the user to
     * grant the permission.
     */
    private void pickFile() {
        PermissionX.init(this)
                .permissions(Constants.STORAGE_PERMISSION)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.setType("*/*");
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(i, FILECHOOSER_RESULTCODE);
                    } else {
                        ToastUtils.show("请打开权限");
                    }
                });
    }

    /**
     * Request codes for the legacy gallery chooser and for the chooser started from
     * onShowFileChooser.
     */
    private static final int FILECHOOSER_RESULTCODE = 101;
    private static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_LOLLIPOP = 102;
    /**
     * Pending callback from onShowFileChooser. Every path that answers it passes one value (an
     * array or null) and then sets it to null.
     */
    private ValueCallback<Uri[]> uploadMessage;
    private PhotoPickDialog photoPickDialog;

    /**
     * Reuses a single PhotoPickDialog, whose choice calls byCamera or byAlbum on this activity.
     * Cancelling the dialog answers both pending file-chooser callbacks with null, which releases
     * the page's file input. The empty dismiss listener replaces any earlier one.
     */
    private void showPhotoPickDialog(){
        isOpenCamera = false;
        if(photoPickDialog==null){
            photoPickDialog=new PhotoPickDialog(mContext);
        }
        photoPickDialog.setiGetPhotoWay(MineToWebActivity.this);
        photoPickDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        photoPickDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        });
        photoPickDialog.show();
    }

    /**
     * Single-Uri callback from the legacy openFileChooser forms. It is answered and cleared the
     * same way as uploadMessage.
     */
    private ValueCallback<Uri> mUploadMessage;

    private CallBackFunction scanFunction;
    /**
     * Requests the camera permission through PermissionX. When granted, it opens the scanner with
     * Constants.REQUEST_CODE_SCAN, and the scanned text arrives in onActivityResult. When refused,
     * the page is answered with an empty string.
     */
    private void turnScan() {
        PermissionX.init(this)
                .permissions(Permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        Intent intent = new Intent(MineToWebActivity.this, CaptureActivity.class);
                        startActivityForResult(intent,Constants.REQUEST_CODE_SCAN);
                    }else{
                        scanFunction.onCallBack("");
                    }
                });
    }

    private CallBackFunction faceFunction;
    /**
     * Sends the stored uuid to ifUserIdentification and branches on the returned item's status.
     * With code "2000", status "01" shows the certification prompt, "02" opens FaceHomeActivity
     * with request code 99, and any other status shows the server message or a default one. The
     * wait dialog is dismissed in the "2000" branch; other outcomes show an error tip.
     */
    private void turnFace() {
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        //处理业务参数
        String userId = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
        bizPara.setUserUuid(userId);
        blxReq.setBizPara(bizPara);
        //下面是Retrofit代码
        RetrofitManager.getInstance().getService().ifUserIdentification(blxReq).enqueue(new Callback<BaseRsp<ProblemListItem>>() {
            @Override
            public void onResponse(Call<BaseRsp<ProblemListItem>> call, Response<BaseRsp<ProblemListItem>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<ProblemListItem> body = response.body();
                    if ("2000".equals(body.code)) {
                        WaitDialog.dismiss();
                        ProblemListItem item = body.data;
                        if(("01").equals(item.getStatus())){
                            showNameDialog();
                        }else if(("02").equals(item.getStatus())){
                            Intent intent = new Intent(mContext, FaceHomeActivity.class);
                            startActivityForResult(intent, 99);
                        }else {
                            TipDialog.show(TextUtils.isEmpty(body.msg)?"认证失败":body.msg, WaitDialog.TYPE.ERROR);
                        }
                    } else {
                        TipDialog.show(TextUtils.isEmpty(body.msg)?"认证失败":body.msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }
            }
            @Override
            public void onFailure(Call<BaseRsp<ProblemListItem>> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    private CallBackFunction tokenFunction;
    /**
     * Sends the face result and the uuid to faceMatch, then answers getFace with BaseReq JSON. The
     * code is "1" only when the response code is "2000" and data equals "SUCCESS", and "0"
     * otherwise. An unsuccessful HTTP response is answered with an empty string.
     */
    private void updateFace(String faceId) {
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        //处理业务参数
        String userId = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
        bizPara.setUserUuid(userId);
        bizPara.setFaceImage(faceId);
        blxReq.setBizPara(bizPara);
        //下面是Retrofit代码
        RetrofitManager.getInstance().getService().faceMatch(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {
                if (response.isSuccessful()) {
                    BaseReq baseReq = new BaseReq();
                    BaseRsp body = response.body();
                    if ("2000".equals(body.code)) {
                        if("SUCCESS".equals(body.data)){
                            //比对成功
                            Log.i("MineToWebActivity",body.toString());
                            baseReq.setCode("1");
                            baseReq.setMsg("成功");
                        }else {
                            baseReq.setCode("0");
                            baseReq.setMsg("失败");
                        }
                    } else {
                        baseReq.setCode("0");
                        baseReq.setMsg("失败");
                    }
                    String content = new Gson().toJson(baseReq);
                    faceFunction.onCallBack(content);
                    WaitDialog.dismiss();
                } else {
                    faceFunction.onCallBack("");
                    TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);

                }
            }
            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }
        });
    }

    /**
     * Resolves a content Uri to its DATA column path through the content resolver. Returns null
     * when the query gives no cursor or no rows.
     */
    private String getRealPath(Uri fileUrl) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(fileUrl, projection, null, null, null);
        String fileName;
        if (cursor != null && cursor.moveToFirst()) {
            fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));// 取出文件路径
            cursor.close();
        } else {
            fileName = null;
        }
        return fileName;
    }

    /**
     * Results that carry an intent are routed by request code. 99 with result 101 continues face
     * matching, the scan code answers scanFunction, and the onShowFileChooser code answers
     * uploadMessage. A result without an intent counts as a cancel for the file choosers, except
     * during camera capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (null != intent) {
            if (requestCode == 99 && resultCode == 101) {
                //人脸识别成功
                String result = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "BAIDU_FACE", "");
                // The face flow leaves its result in the BAIDU_FACE preference rather than in the
                // intent. An empty value ends with an error tip and no reply to the page.
                if (!TextUtils.isEmpty(result)) {
                    updateFace(result);
                } else {
                    TipDialog.show("识别失败", WaitDialog.TYPE.ERROR);
                }
            } else if (requestCode == Constants.REQUEST_CODE_SCAN) {
                String result = intent.getStringExtra("codedContent");
                if(scanFunction!=null){
                    if(result!=null){
                        scanFunction.onCallBack(result);
                    }else {
                        scanFunction.onCallBack("");
                    }
                }
            }

            if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_LOLLIPOP) {
                if (null == uploadMessage) return;
                // A non-OK result sends an empty array, not null, to the chooser. For example,
                // RESULT_CANCELED with data gives new Uri[]{}.
                Uri result = intent == null || Activity.RESULT_OK != resultCode ? null : intent.getData();
                if (result != null) {
                    uploadMessage.onReceiveValue(new Uri[]{result});
                } else {
                    uploadMessage.onReceiveValue(new Uri[]{});
                }
                uploadMessage = null;
            }
        } else {
            if (!isOpenCamera) {//如果不是拍照才进入
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            } else {
                // Only the flag is reset here. The pending callbacks stay in place for the camera
                // result that PictureSelector delivers to byCamera's listener.
                isOpenCamera = false;
            }
        }
    }


    /**
     * Downloads bean.getUrl() to a path from AppUpdateUtils named "gzh" plus the current
     * milliseconds, with bean.getType() passed as the third argument. FileDownloader.setup must
     * run before getImpl.
     */
    private void downloadFile(String data){
        UrlBean bean = new Gson().fromJson(data, UrlBean.class);
        String localPath = AppUpdateUtils.getUserDownloadPath(this, "gzh" + System.currentTimeMillis(), bean.getType());
        Log.e("MineToWebActivity",localPath);
        WaitDialog.show(R.string.downloading);
        FileDownloader.setup(mContext);

        try {
            FileDownloader.getImpl().create(bean.getUrl())
                    .setPath(localPath)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.e("MineToWebActivity", "pending---" + totalBytes);
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Example: 512 of 2048 bytes gives a percent of 0.25. That value is
                            // shown as 0.25 in the wait dialog and logged as 25.0.
                            double percent = (double) soFarBytes / (double) totalBytes;
                            Log.e("MineToWebActivity", "progress---" + soFarBytes + "----" + totalBytes + "----" + (float) (percent * 100));
                            WaitDialog.show((float) percent);
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            Log.e("MineToWebActivity", "completed---");
                            // On completion the page gets "2000". The code then tries to open the
                            // download's parent folder.
                            downloadFunction.onCallBack("2000");
                            TipDialog.show(R.string.download_done, WaitDialog.TYPE.SUCCESS);
                            try {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                Uri apkUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    File parentDir = new File(localPath).getParentFile();
                                    apkUri = FileProvider.getUriForFile(MineToWebActivity.this.mContext, "cn.peldedor.bianlixing.fileprovider", parentDir);
                                } else {
                                    File parentDir = new File(localPath).getParentFile();
                                    apkUri = Uri.fromFile(parentDir);
                                }
                                intent.setDataAndType(apkUri,"*/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                startActivity(intent);
                            } catch (Exception e) {
                                // If no app accepts the folder, a tip points the user to the file
                                // manager. The download itself has already succeeded.
                                e.printStackTrace();
                                TipDialog.show("请在文件管理器中打开文件", WaitDialog.TYPE.WARNING);
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            Log.e("MineToWebActivity", "paused---" + totalBytes);
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            Log.e("MineToWebActivity", "error---" + e.getMessage());
                            // The page gets "3000" when the download fails.
                            downloadFunction.onCallBack("3000");
                            TipDialog.show(R.string.error);

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            Log.e("MineToWebActivity", "warn---");
                        }
                    }).start();
        } catch (Exception e) {
            // Covers exceptions thrown while creating or starting the task, before the listener is
            // involved.
            e.printStackTrace();
            Log.i("MineToWebActivity",e.getMessage());
            TipDialog.show(R.string.error);
        }

    }

    /**
     * Stored bridge callbacks, one per kind of request. Each is overwritten by the next request of
     * the same kind.
     */
    private CallBackFunction downloadFunction;
    private CallBackFunction locationFunction;
    private CallBackFunction fileFunction;
    private CallBackFunction alipayFunction;
    private CallBackFunction wxpayFunction;
    private CallBackFunction cardFunction;
    private CallBackFunction saveImgFunction;
    private CallBackFunction cameraFunction;
    private CertifateTipDialog commenTipDialog;
    /**
     * Sets isOpenCamera before launching, so a null-intent activity result during capture is not
     * treated as a cancel. Luban compresses the captured photo and leaves images under 100 KB as
     * they are. The result goes to uploadBase64 for a card pick, or to uploadImg otherwise. Cancel
     * answers both file-chooser callbacks with null, and the photo dialog is dismissed after
     * launch.
     */
    @Override
    public void byCamera() {
        isOpenCamera = true;
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                // onSuccess reports the compressed file's absolute path for the
                                // source; onError reports null for it.
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.e("zhijianban","byCamera 1");
                        if(isCardPick){
                            Log.e("zhijianban","byCamera 2");
                            uploadBase64(result.get(0));
                        }else {
                            Log.e("zhijianban","byCamera 1");
                            uploadImg(result.get(0));
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if(photoPickDialog!=null&&photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }

    private void uploadBase64(LocalMedia localMedia){
        String cutPath = "";
        // 如果裁剪开启，优先选择 CutPath
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            cutPath = localMedia.getCutPath();
        } else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())) {
            // 未压缩时使用原路径
            cutPath = localMedia.getPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 已压缩时使用压缩路径
            cutPath = localMedia.getCompressPath();
        }

        // 如果仍然为空，使用真实路径
        if(TextUtils.isEmpty(cutPath) || cutPath.contains("content://")){
            cutPath=localMedia.getRealPath();
        }

        String actualFile="";
        if (cutPath.contains("content://")) {
            actualFile = CommenUtils.getRealPathFromUri(mContext, Uri.parse(cutPath));
        }else {
            actualFile = cutPath;
        }
        actualFile = CommenUtils.imageToBase64(actualFile);
        if(cardFunction!=null){
            CardImgBean bean = new CardImgBean();
            bean.setImageBase64(actualFile);
            cardFunction.onCallBack(GsonUtils.toJson(bean));
        }

    }

    // 把选中的图片交给网页的文件选择回调
    private void uploadImg(LocalMedia localMedia){
        // Resolves the path exactly as uploadBase64 does. An existing file is answered as a file
        // Uri to whichever file-chooser callback is pending. A missing file shows an error tip and
        // answers both callbacks with null.
        String cutPath = "";
        // 如果裁剪开启，优先选择 CutPath
        if (localMedia.isCut() && !localMedia.isCompressed()) {
            cutPath = localMedia.getCutPath();
        } else if (!localMedia.isCompressed() && (!localMedia.isCut() || !localMedia.isCompressed())) {
            // 未压缩时使用原路径
            cutPath = localMedia.getPath();
        } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
            // 已压缩时使用压缩路径
            cutPath = localMedia.getCompressPath();
        }

        // 如果仍然为空，使用真实路径
        if(TextUtils.isEmpty(cutPath) || cutPath.contains("content://")){
            cutPath=localMedia.getRealPath();
        }

        String actualFile="";
        if (cutPath.contains("content://")) {
            actualFile = CommenUtils.getRealPathFromUri(mContext, Uri.parse(cutPath));
        }else {
            actualFile = cutPath;
        }



        File file=new File(actualFile);
        if(file.exists()){
            Uri result = Uri.fromFile(file);
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }

            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(new Uri[]{result});
                uploadMessage = null;
            }
        }else {
            TipDialog.show("文件上传失败", WaitDialog.TYPE.ERROR);
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
        }

    }


    /**
     * Opens the gallery for a single image, with no camera tile. It compresses the image the same
     * way byCamera does and routes the choice by isCardPick. Cancel answers the file-chooser
     * callbacks with null.
     */
    @Override
    public void byAlbum() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setCompressEngine(new CompressFileEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
                        Luban.with(context).load(source).ignoreBy(100).setCompressListener(new OnNewCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(String source, File compressFile) {
                                if (call != null) {
                                    call.onCallback(source, compressFile.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onError(String source, Throwable e) {
                                if (call != null) {
                                    call.onCallback(source, null);
                                }
                            }
                        }).launch();
                    }
                })
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        if(uploadMessage==null){
                            Log.e("zhijianban","byAlbum 2");
                        }
                        if(isCardPick){
                            uploadBase64(result.get(0));
                        }else {
                            uploadImg(result.get(0));
                        }

                    }

                    @Override
                    public void onCancel() {
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                            mUploadMessage = null;
                        }
                    }
                });
        if(photoPickDialog!=null&&photoPickDialog.isShowing()){
            photoPickDialog.dismiss();
        }
    }


    /**
     * Runs PayTask.payV2 on a new thread, because the call blocks until the payment ends; the true
     * argument asks the SDK to show its loading view. The result map is posted to mHandler as
     * SDK_PAY_FLAG, so handleMsg answers the page on the handler's thread.
     */
    private void alipay(String url) {

        final String orderInfo = url;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MineToWebActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                for(String key : result.keySet()){
                }
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Shows a message with a single confirm button. The overload below passes no dismiss listener.
     */
    private void showAlert(Context ctx, String info, DialogInterface.OnDismissListener onDismiss) {
        new AlertDialog.Builder(ctx)
                .setMessage(info)
                .setPositiveButton(R.string.confirm, null)
                .setOnDismissListener(onDismiss)
                .show();
    }

    private void showAlert(Context ctx, String info) {
        showAlert(ctx, info, null);
    }
    /**
     * Saves the bitmap as a PNG into the album on a new thread, keeping the write off the main
     * thread. It then posts the resulting File, or null, to mHandler as message 1003.
     */
    public void bitmap2Path(Bitmap bitmap) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
                Message message = Message.obtain();
                message.what = 1003;
                message.obj = file;
                mHandler.sendMessage(message);
            }
        }.start();
    }
    /**
     * Glide loads the URL as a bitmap. On success, bitmap2Path saves it; on failure, a tip reports
     * that the save failed.
     */
    private void saveImage(String url){
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bitmap2Path(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        TipDialog.show("保存失败");
                    }
                });
    }


    /**
     * Sets the shared AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH to apk/downApk, then opens
     * DownloadFragment for the URL. A digits-only contextLength parameter is passed as the
     * expected size. Example: "...?contextLength=2048&v=3" skips the 14 characters of
     * "contextLength=", splits at "&", and passes 2048. A missing or non-digit value passes 0.
     */
    private void getDownloadApp(String androidURL) {
        Log.e("blx", "" + androidURL);
        if (TextUtils.isEmpty(androidURL)) {
            ToastUtils.show("请求错误，请重试");
            return;
        }
        AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

        if(androidURL.contains("contextLength=")){
            String contextLength = androidURL.substring(androidURL.indexOf("contextLength=") + 14).split("&")[0];
            if(!TextUtils.isEmpty(contextLength) && TextUtils.isDigitsOnly(contextLength)){
                DownloadFragment.showFragment(this, false, androidURL, "towncontrol", "\n请稍后...\n", "cn.peldedor.bianlixing", null, Long.valueOf(contextLength));
                return;
            }
        }
        DownloadFragment.showFragment(this, false, androidURL, "towncontrol", "\n请稍后...\n", "cn.peldedor.bianlixing", null, 0f);

    }

    private void getOpenApp(String data) {
        Log.e("blx", "" + data);
        try {
            UrlBean bean = new Gson().fromJson(data, UrlBean.class);
            Intent mainIntent = new Intent();
            mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mainIntent.setAction(Intent.ACTION_VIEW);
            mainIntent.setData(Uri.parse(bean.getAndroid_Scheme()+"://"));
            mContext.startActivity(mainIntent); //启动调用程序
        // 启动失败有两种情况：A没有安装该应用，B该应用没有intent-filter属性<category android:name="android.intent.category.DEFAULT" />
        }catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show("还未安装应用");
            } else {
                ToastUtils.show("出错了，请重试");
            }
        }
    }

    /**
     * Choice from the certification dialog: "a" opens CertificationActivity2_0, and any other
     * value does nothing.
     */
    @Override
    public void getString(String choice) {
        if("a".equals(choice)){
            startActivity(new Intent(mContext, CertificationActivity2_0.class));
        }
    }

    /**
     * showNameDialog and showFaceDialog each build a new CertifateTipDialog with this activity as
     * its listener, so the choice comes back through getString. showNameDialog is reached when the
     * face check returns status "01".
     */
    @Override
    public void showNameDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }

    @Override
    public void showFaceDialog() {
        commenTipDialog = new CertifateTipDialog(mContext);
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.show();
    }


    /**
     * Created in initView and released in onDestroy.
     */
    private AMapLocationClient mlocationClient;

    public AMapLocationClientOption mLocationOption = null;

    /**
     * Stays -1 until the first location request, and holds one of the LOCATION_2 values after
     * that.
     */
    private int getLocationType = -1;

    /**
     * Starts a location lookup for the current getLocationType; navigation without a destination
     * returns at once. With fine location granted, BlxApplication.initLocation is given mHandler,
     * and handleMsg's 666 branch reads getLocationType to route the outcome. Without the
     * permission, a remembered denial shows a warning; otherwise showPermissionTip is called for
     * fine location.
     */
    private void checkLatAndLng() {
        if(getLocationType == LOCATION_2_NAVI){
            if (naviBean == null ){
                return;
            }
        }

        int locationPermissionStatus = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermissionStatus == PackageManager.PERMISSION_GRANTED) {
            BlxApplication.getInstance().initLocation(mHandler);
        } else if(isLocationDenied){
            TipDialog.show("请打开定位权限后再进行操作", WaitDialog.TYPE.WARNING);
        }else {
            showPermissionTip(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }
}

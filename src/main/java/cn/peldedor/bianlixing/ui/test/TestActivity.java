/*
 * Hosts a web page in a BlxWebView and bridges it to native features: app download and launch, QR
 * scanning, face capture, Alipay payment and a few backend requests. initView binds the views and
 * prepares FileDownloader; initData then configures the WebView and registers bridge handlers and
 * a download listener, so it relies on webView already being set by initView. Page requests flow
 * through the handlers into getDownloadApp or getOpenApp. Activity results come back through
 * onActivityResult and are answered through the stored CallBackFunction. Payment results travel
 * from a worker thread to handleMsg as a Message on mHandler.
 */
package cn.peldedor.bianlixing.ui.test;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.Constants;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppRsp;
import cn.peldedor.bianlixing.bean.BlxIndexRsp2_0;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.UrlBean;
import cn.peldedor.bianlixing.net.BaseReq;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.pay.AuthResult;
import cn.peldedor.bianlixing.pay.PayResult;
import cn.peldedor.bianlixing.ui.download.DownloadFragment;
import cn.peldedor.bianlixing.ui.face.FaceHomeActivity;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;
import cn.peldedor.bianlixing.webview.BlxWebView;

import com.alipay.sdk.app.PayTask;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.permissionx.guolindev.PermissionX;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.security.KeyStore;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestActivity extends BaseFragmentActivity {
    /**
     * Message.what tag for authorization results; it differs from SDK_PAY_FLAG (1001) so handleMsg
     * can tell the two result maps apart.
     */
    private static final int SDK_AUTH_FLAG = 1002;
    private ImageView backView;
    private TextView titleView;
    private BlxWebView webView;
    KeyStore keyStore;
    /**
     * Message.what tag for the result map of PayTask.payV2, posted by alipay and read in the first
     * case of handleMsg.
     */
    private static final int SDK_PAY_FLAG = 1001;
    /**
     * File name handed to DownloadFragment.showFragment for every download started by
     * getDownloadApp.
     */
    private static final String apkName = "towncontrol";
    /**
     * Storage read/write permissions kept as one array so they can be requested together.
     */
    private static final String[] mPermission = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    //方法的前缀标示
    public static final String JAVASCRIPT_STR = "javascript:";
    static final String EMPTY_STR = "";
    static final String UNDERLINE_STR = "_";
    static final String SPLIT_MARK = "/";
    //执行方法：JAVA调用JS
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    /**
     * Formatted with String.format, where %s is replaced by the message text, giving a javascript:
     * URL that calls the page's bridge receiver.
     */
    static final String JS_HANDLE_MESSAGE_FROM_JAVA = "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String YY_RETURN_DATA = "yy://return/";
    /**
     * Built by concatenation, so it always equals YY_RETURN_DATA followed by "_fetchQueue/".
     */
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    /**
     * The %s takes a callback id, so for example 3 gives "JAVA_CB_3".
     */
    static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    private TextView textView;
    private String testUrl = "https://wappass.baidu.com/?adapter=3&tpl=askdoctor&overseas=1&extrajson={\"src\":\"se_020003\",\"from\":\"common\"}&u=https://expert.baidu.com/med/template/#/pages/gh-sub/makeorderv2/index?resource_id=5423&sf_ref=svcgh&title=信息确认&serviceId=sv162310522602295414531799122346&serviceType=puba&tpName=jkzl&atn=makeorderv2&rd=1623201426801159&lid=8661505738&referlid=&_=9n8jq8qd8x";

    /**
     * name and idCard start empty and are sent unchanged by updateFace together with the face
     * image.
     */
    private String name = "";
    private String idCard = "";
    /**
     * Bridge callbacks used to answer the page: scanFunction gets the scanned text or "", and
     * faceFunction gets the Gson JSON of a BaseReq or "".
     */
    private CallBackFunction scanFunction,faceFunction ;

    private String alipayInfo = "alipay_sdk=alipay-sdk-java-dynamicVersionNo&app_id=ALIPAY_APP_ID&biz_content=%7B%22body%22%3A%22%E5%95%86%E5%93%81body%22%2C%22goods_type%22%3A%220%22%2C%22out_trade_no%22%3A%22145098904703471616%22%2C%22product_code%22%3A%22QUICK_MSECURITY_PAY%22%2C%22subject%22%3A%22%E5%95%86%E5%93%81subject%22%2C%22total_amount%22%3A%220.01%22%7D&charset=utf-8&format=json&method=alipay.trade.app.pay&notify_url=http%3A%2F%2Fcp.example%2Fapi%2Fpayment%2Fcallback%2Falipay_app&sign=Ec%2Br8ZHfeZykozBNIpNHWGC0JMsCKkrNm3xPvAmTQKziqWYkBchqHBl7%2Bkpy08IJ74aSvR4wBrqTab274ZNtML11hu8Zxsa57n89jEZdqi0w14ctltRKslmt1ZpPOT8srck%2FhREZA6siScRwuYarFjY3xQ%2FCwi9vjpht9eAwzUAwvcI4ahGtK2slMYw6301J%2Bg2ol1jKysULSanME7OBVP9OqKk001m6DlrDFhDvve5%2Ba5Q3%2BYsWr%2ForZNpT6%2FIATm8x59IZorFfvG9Iu%2FaEejqef61sKov2Gjy4CdAt1fUxIGdW%2BHjNsW8VFrlzl7nnD4gGtbiUayxcQO20efqZVQ%3D%3D&sign_type=RSA2&timestamp=2021-08-17+18%3A01%3A14&version=1.0";
    private String dowmLoadUrl = "http://203.0.113.1:9999/sszt-zyjyPortal/comm/attachment/download?filePath=//upload/temp/zyjyZbwj/ZfcgBid/2021-05-08/Z1305002100061101-001_version1招标文件打包.zip";


    /**
     * Dispatches by view id. Back closes the screen. btnTest starts FaceHomeActivity with request
     * code 99 and then loads a page right away, because startActivityForResult returns without
     * waiting for the result.
     */
    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.backView:
                finish();
                break;
            case R.id.btnTest:
                Intent mFaceIntent = new Intent(mContext, FaceHomeActivity.class);
                startActivityForResult(mFaceIntent,99);

                webView.loadUrl("http://h5.example/#/pages/aggregateNews/aggregateIndex?applyUuid=88306d95-0a03-11ec-82ab-fa163e9287c5&code=c129678d-0ae6-11ec-82ab-fa163e9287c5&client_id=129&client_secret=CLIENT_SECRET&response_type=null&expires_time=2021-09-01 ");
                break;

        }
    }

    /**
     * Sends the user uuid from SharedPreferences (an empty string if none is stored) with an empty
     * page object. The reply is used only when the HTTP call succeeded, the body is non-null and
     * the body code is "2000".
     */
    private void getBlxApps() {
        BlxReq indexReq = new BlxReq();
        BizPara indexPara = new BizPara();
        indexPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,  "uuid", ""));
        indexReq.setBizPara(indexPara);
        indexReq.setPagePara(new Object());
        // enqueue runs the call asynchronously, so this method returns before any callback fires.
        RetrofitManager.getInstance().getService().indexNative2_0(indexReq).enqueue(new Callback<BaseRsp<BlxIndexRsp2_0>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxIndexRsp2_0>> call, Response<BaseRsp<BlxIndexRsp2_0>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<BlxIndexRsp2_0> body = response.body();
                    if (body != null && "2000".equals(body.code)) {
                        BlxIndexRsp2_0 blxIndexRsp = body.data;
                        blxIndexRsp.getCarouselApps();//轮播应用
                        blxIndexRsp.getHotApps();//热门应用
                        blxIndexRsp.getMyApp();//我的应用
                        blxIndexRsp.getTypeApps();//应用列表分类

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxIndexRsp2_0>> call, Throwable t) {

            }
        });
    }

    /**
     * Requests the scene app list with the same uuid and page setup as getBlxApps. WaitDialog is
     * dismissed in both callbacks, so a spinner shown before the call always closes. A null body
     * (as on an HTTP error) is ignored, then a null data field, then any code other than "2000".
     */
    private void getScencApps() {
        BlxReq sceneReq = new BlxReq();
        BizPara sceneBizPara = new BizPara();
        sceneBizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext,  "uuid", ""));
        sceneReq.setBizPara(sceneBizPara);
        sceneReq.setPagePara(new Object());
        RetrofitManager.getInstance().getService().getSceneApps(sceneReq).enqueue(new Callback<BaseRsp<BlxAppRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxAppRsp>> call, Response<BaseRsp<BlxAppRsp>> response) {
                BaseRsp<BlxAppRsp> body = response.body();
                WaitDialog.dismiss();
                if (body != null) {
                    BlxAppRsp blxAppRsp = body.data;
                    if (blxAppRsp == null) return;
                    if (!("2000".equals(body.code))) {
                        return;
                    }
                    blxAppRsp.getData().getTypeAppMap();
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxAppRsp>> call, Throwable t) {
                WaitDialog.dismiss();
                // Network failures show a short toast; no retry is made.
                ToastUtils.show("请求失败");
            }
        });
    }
    /**
     * PayTask.payV2 blocks until the payment flow ends, so it runs on a new thread. The result map
     * is wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler, which leads to the
     * SDK_PAY_FLAG case of handleMsg.
     */
    private void alipay (final String orderInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(TestActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Closes the screen first; the toast is still shown because finish only schedules the close.
     */
    public void onAuthenticated() {
        finish();
        ToastUtils.show("指纹验证返回页面");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_test;
    }

    /**
     * FileDownloader.setup must run before FileDownloader.getImpl is used in downloadFile.
     * backView uses the activity as its listener, while btnTest calls singleClick directly through
     * a method reference.
     */
    @Override
    protected void initView() {
        FileDownloader.setup(this);
        titleView = findViewById(R.id.title);
        backView = findViewById(R.id.backView);
        webView = findViewById(R.id.webView);
        backView.setOnClickListener(this);
        titleView.setText("测试桥接");
        textView = findViewById(R.id.textView);
        findViewById(R.id.btnTest).setOnClickListener(this::singleClick);
    }

    /**
     * Turns the result maps posted for SDK_PAY_FLAG or SDK_AUTH_FLAG into toasts. Other what
     * values fall through the switch with no effect.
     */
    @Override
    protected void handleMsg(Message msg) {
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                // The same map is walked again only to log every key and value returned by the
                // SDK.
                Map<String,String> rmap = (Map<String,String>) msg.obj;
                Set<String> set= rmap.keySet();
                for(String k:set){
                    Log.e("alipay","key---"+k+"---value---"+rmap.get(k));
                }
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtils.show("Payment success:" + payResult);
                } else {
                   ToastUtils.show("Payment failed:" + payResult);
                }
                break;
            }
            case SDK_AUTH_FLAG: {
                @SuppressWarnings("unchecked")
                AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                String resultStatus = authResult.getResultStatus();

                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    ToastUtils.show("Authentication success:" + authResult);
                } else {
                    // 其他状态值则为授权失败
                    ToastUtils.show("Authentication failed:" + authResult);
                }
                break;
            }
        }
    }

    /**
     * Null or empty URLs only show an error toast. Otherwise it sets the update library's download
     * folder and opens DownloadFragment, passing a size read from a contextLength query value when
     * present, or 0.
     */
    private void getDownloadApp(String androidURL) {
        Log.e("blx", "" + androidURL);
        if (TextUtils.isEmpty(androidURL))
            ToastUtils.show("请求错误，请重试");
        else {
            // A static field, so this folder also applies to any later AppUpdateUtils download in
            // the process.
            AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk"+File.separator+"downApk";

            if (androidURL.contains("contextLength=")) {
                // Takes the text after the marker up to the next "&". For example,
                // "a?contextLength=2048&v=1" gives "2048", passed as 2048; "contextLength=abc" or
                // an empty value falls back to 0.
                String substring = androidURL.substring(androidURL.indexOf("contextLength=") + "contextLength=".length()).split("&")[0];
                if (!TextUtils.isEmpty(substring) && TextUtils.isDigitsOnly(substring)) {
                    DownloadFragment.showFragment(this, false,androidURL, apkName, "\n请稍后...\n", "cn.peldedor.bianlixing", null, Long.valueOf(substring));
                }else
                    DownloadFragment.showFragment(this, false,androidURL, apkName, "\n请稍后...\n", "cn.peldedor.bianlixing", null, 0);
            } else
                DownloadFragment.showFragment(this, false,androidURL, apkName, "\n请稍后...\n", "cn.peldedor.bianlixing", null, 0);
        }
    }
    //应用跳转
    private void getOpenApp(String androidScheme) {
        Log.e("blx", "" + androidScheme);
        try {
            Gson gson = new Gson();
            UrlBean urlBean = gson.fromJson(androidScheme, UrlBean.class);
            Intent intent = new Intent();
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(urlBean.getAndroid_Scheme()+"://");
            intent.setData(data);
            mContext.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            // ActivityNotFoundException means no installed app handles the scheme. Anything else,
            // such as malformed JSON or a null bean from null input, gets the generic retry toast.
            if (e instanceof ActivityNotFoundException) {
                ToastUtils.show("还未安装应用");
            }else
                ToastUtils.show("出错了，请重试");
        }
    }

    /**
     * Every call writes to the same a.zip under Constants.STORAGE_PATH. The listener only logs, so
     * the caller learns nothing about progress or failure.
     */
    private void downloadFile(String url) {
        FileDownloader.getImpl().create(url)
                .setPath(Constants.STORAGE_PATH+"/a.zip")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("MineToWebActivity", "pending---" + totalBytes);
                    }
                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("MineToWebActivity", "progress---" + totalBytes);
                    }
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Log.i("MineToWebActivity", "completed---");
                    }
                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        Log.i("MineToWebActivity", "paused---" + totalBytes);
                    }
                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        Log.i("MineToWebActivity", "error---" + e.getMessage());
                    }
                    @Override
                    protected void warn(BaseDownloadTask task) {
                        Log.i("MineToWebActivity", "warn---");
                    }
                }).start();

    }

    /**
     * Asks for the camera permission through PermissionX. If granted, it opens CaptureActivity
     * with REQUEST_CODE_SCAN, and the text returns in the scan branch of onActivityResult. If
     * refused, it answers the page at once with an empty string.
     */
    private void turnScan() {
        PermissionX.init(this)
                .permissions(Manifest.permission.CAMERA)
                .request((allGranted, grantedList, deniedList) -> {
                    if (allGranted) {
                        startActivityForResult(new Intent(this, CaptureActivity.class), Constants.REQUEST_CODE_SCAN);
                    } else {
                       scanFunction.onCallBack("");
                    }
                });
    }

    /**
     * Uses request code 99, which onActivityResult treats as a face result only when the result
     * code is 101.
     */
    private void turnFace() {
        Intent mIntent = new Intent(this, FaceHomeActivity.class);
        startActivityForResult(mIntent,99);
    }

    /**
     * NotificationChannel exists only from API 26 (O), so the channel is created only on those
     * versions; older versions need no channel.
     */
    private void showNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0以上
            NotificationChannel notificationChannel = new NotificationChannel("message", "消息提示", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    protected void initData() {
        // DefaultHandler receives bridge messages sent without a registered handler name.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        // The page depends on JavaScript, DOM storage and the database being enabled; the zoom
        // settings allow pinch zoom while hiding the on-screen buttons.
        webSettings.setDomStorageEnabled(true);// 设置DOM Storage缓存空间，存储HTML5中的数据
        // 开启javascript功能
        webSettings.setJavaScriptEnabled(true);
        //开启JavaScript数据库形式存储功能
        webSettings.setDatabaseEnabled(true);
        //是否自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //加载图片
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具
        webSettings.setDisplayZoomControls(false); //隐藏缩放工具
        // Handler names must match exactly the names the page calls through the bridge.
        webView.registerHandler("getGoBack", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                finish();
            }
        });
        webView.registerHandler("getDownloadApp", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The raw bridge payload is treated as the download URL.
                getDownloadApp(s);
            }
        });
        webView.registerHandler("getOpenApp", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // The payload must be JSON that UrlBean can parse; getOpenApp handles failures
                // with toasts.
                getOpenApp(s);
            }
        });
        // Every download started inside the page is sent to the app download flow. The WebView's
        // contentLength and MIME type are not used; the size comes only from a contextLength query
        // value.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e("blxweb","onDownloadStart");
                getDownloadApp(url);
            }
        });

    }


    /**
     * Does nothing when data is null, so a result returned without an intent never reaches
     * scanFunction. Request 99 with result 101 is face capture. Every other combination, including
     * 99 with another result code, is treated as a scan.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data!=null){
            if( requestCode==99&&resultCode==101){//人脸
                // The face result is read from SharedPreferences under "BAIDU_FACE" rather than
                // from the intent, and it is only logged.
                String baiduFace = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "BAIDU_FACE", "");
                Log.e("blx",baiduFace);
            }else {//二维码
                // A missing "codedContent" extra is sent to the page as "", so the page always
                // receives a string.
                String content = data.getStringExtra("codedContent");
                if (scanFunction!=null) {
                    if (content != null)
                        scanFunction.onCallBack(content);
                    else
                        scanFunction.onCallBack("");
                }
            }
        }

    }
    /**
     * Shows a wait dialog and uploads name, idCard and the image. If the returned data equals
     * "SUCCESS", the page gets code "1" with a success message, otherwise code "0". An HTTP error
     * sends "" and shows an error tip.
     */
    private void updateFace(String respond) {
        WaitDialog.show(R.string.waiting);
        BlxReq blxReq  = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setName(this.name);
        bizPara.setIdCard(this.idCard);
        bizPara.setImage(respond);
        blxReq.setBizPara(bizPara);
        RetrofitManager.getInstance().getService().updateBaiduFace(blxReq).enqueue(new Callback<BaseRsp>() {
            @Override
            public void onResponse(Call<BaseRsp> call, Response<BaseRsp> response) {

                if (response.isSuccessful()) {
                     BaseRsp faceRsp = response.body();
                     BaseReq baseReq = new BaseReq();
                    if(response.body().data.equals("SUCCESS")){
                        Log.i(TestActivity.class.getSimpleName(),response.body().toString());
                        baseReq.setCode("1");
                        baseReq.setMsg("成功");
                    }else{
                        baseReq.setCode("0");
                        baseReq.setMsg("失败");
                    }
                    faceFunction.onCallBack(new Gson().toJson(baseReq));
                   WaitDialog.dismiss();
                } else {
                    faceFunction.onCallBack("");
                     TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
                }

            }

            @Override
            public void onFailure(Call<BaseRsp> call, Throwable t) {
                 // A network failure shows only the error tip; faceFunction is not called here.
                 TipDialog.show("认证失败", WaitDialog.TYPE.ERROR);
            }

        });
    }
    /**
     * Handles only request code 200 and checks just the first result. A denied result shows a
     * toast asking the user to enable location permission in settings. Empty result arrays, which
     * come back when the request is interrupted, are only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("AmapError", permissions.toString()+grantResults.toString());
        if (requestCode == 200) {
            if (grantResults.length > 0) {
                Log.e("AmapError", "权限列表大于0");
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(mContext,"未开启定位权限，请手动到设置去开去权限",Toast.LENGTH_SHORT).show();
                }
            } else {
               Log.e("AmapError", "权限列表小于等于0");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released while the
        // activity still exists; the null check covers the case where initView never assigned it.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}

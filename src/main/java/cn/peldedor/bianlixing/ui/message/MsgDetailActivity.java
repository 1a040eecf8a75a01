/*
 * Shows a news or notice page in a WebView and lets the reader share it to WeChat. An intent
 * carrying an id chooses the page. Type 2 loads the given url directly. Any other type builds a
 * news URL from the id and fetches the notice detail for its summary; when isShow is set it also
 * adds the user id, reveals sharing and checks whether the item is collected. initData and
 * onNewIntent run the same steps, so an activity reused for a new notice reloads fully; both also
 * raise the stored read count and may log a push-opened tracking event. The share dialog reports
 * the tapped view back through clickOnView, which builds and sends the WeChat request.
 */
package cn.peldedor.bianlixing.ui.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseActivity;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.NotifyDetailCmsNews;
import cn.peldedor.bianlixing.bean.NotifyDetailRsp;
import cn.peldedor.bianlixing.bean.TaskInfo;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.view.InputOnKeyBoardDialog;
import cn.peldedor.bianlixing.ui.view.MyDialogClickListener;
import cn.peldedor.bianlixing.ui.view.ShareDialog;
import cn.peldedor.bianlixing.utils.MyIWXAPI;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.TrackingUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MsgDetailActivity extends BaseActivity implements MyDialogClickListener {


    private WebView webview;
    /**
     * The link that is shared. For news pages it is fixed before the userId parameter is appended,
     * so the shared link never carries the user id.
     */
    private String url;
    private ImageView ivBack;
    private ProgressBar progressBar;
    private TextView etInput;
    private ImageView ivCollection;
    private ImageView ivAgree;
    private TextView tvAgreeNum;
    private ImageView ivShare;
    private RecyclerView recycleView;
    private LinearLayout llOperate;
    private PopupWindow popupWindow;
    private View contentView;
    private FrameLayout frame;
    private InputOnKeyBoardDialog inputOnKeyBoardDialog;
    /**
     * Set from the intent. It controls whether the share button, the user id parameter and the
     * collect lookup are used, and whether the operation bar appears once the page finishes
     * loading.
     */
    private boolean isShow = false;
    private String uuid;
    private String title;
    private String summary;
    /**
     * Reset to false on every load; back navigation returns result 101 when it is true and 100
     * otherwise.
     */
    private boolean hasOperate;
    private ShareDialog shareDialog;
    private NotifyDetailCmsNews cmsNews;
    private ImageView ivComment;
    /**
     * Reset to false on each load and set true only when the collect lookup answers "Y".
     */
    private boolean isCollection;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_detail;
    }

    @Override
    protected void initData() {
        hasOperate = false;
        Intent intent = getIntent();
        // Without an id extra no page is loaded and the read count is unchanged; the tracking
        // check below still runs.
        if (intent != null && intent.hasExtra("id")) {
            // Type 2 pages bring their own url and skip the detail fetch, the collect lookup and
            // the share setup.
            if (getIntent().getIntExtra("type", 0) == 2) {
                uuid = intent.getStringExtra("id");
                url = getIntent().getStringExtra("url");
                webview.loadUrl(url);
            } else {
                uuid = intent.getStringExtra("id");
                // The detail request is asynchronous; it fills summary only if summary is still
                // empty when the response arrives.
                getNotifyDetail();
                isShow = intent.getBooleanExtra("isShow", false);
                StringBuilder newsUrl = new StringBuilder("http://h5.example/#/pages/news/news?category=1").append("&refnum=").append(uuid);
                url = newsUrl.toString();
                if (isShow) {
                    title = intent.getStringExtra("title");
                    summary = intent.getStringExtra("summary");
                    ivShare.setVisibility(View.VISIBLE);
                    // The user id is appended only to the URL that is loaded, not to the url field
                    // used for sharing.
                    newsUrl.append("&userId=").append(SharedPreferencesUtil.getString(this, "uuid", ""));
                    getCollectState();
                }
                Log.i("MsgDetailActivity", "append===" + newsUrl);
                webview.loadUrl(newsUrl.toString());
            }
            isCollection = false;
            //阅读次数+1
            readNumAdd();
        }

        // Tracking fires when opType is absent or empty, which includes launches that had no id.
        if (null != intent && TextUtils.isEmpty(intent.hasExtra("opType") ? intent.getStringExtra("opType") : "")) {
            //广告埋点后端
            TrackingUtils.tracking("从推送消息进入APP", "从推送消息进入APP", "active_app", "");
        }
    }

    private void getNotifyDetail() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setUuid(uuid);
        blxReq.setBizPara(bizPara);
        blxReq.setPagePara(new Object());
        Call<BaseRsp<NotifyDetailRsp>> call = RetrofitManager.getInstance().getService().getNoticeDetail(blxReq);

        call.enqueue(new Callback<BaseRsp<NotifyDetailRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<NotifyDetailRsp>> call, Response<BaseRsp<NotifyDetailRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<NotifyDetailRsp> body = response.body();
                    // Only a successful HTTP response whose body code equals "2000" is used;
                    // failures are ignored and summary stays as it was.
                    if (body != null && "2000".equals(body.code)) {
                        NotifyDetailRsp rsp = body.data;
                        if (rsp != null) {
                            // An existing summary, such as one from the intent, is kept.
                            if (TextUtils.isEmpty(summary)) {
                                summary = rsp.getCmsNews().getSummary();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<NotifyDetailRsp>> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hides the previous page's operation bar; it shows again only when the new page reaches
        // full progress with isShow set.
        if (llOperate != null) {
            llOperate.setVisibility(View.GONE);
        }
        hasOperate = false;
        if (intent != null && intent.hasExtra("id")) {
            // Repeats initData's loading steps for the new intent; title and summary are
            // overwritten only on the isShow path.
            if (intent.getIntExtra("type", 0) == 2) {
                uuid = intent.getStringExtra("id");
                url = intent.getStringExtra("url");
                webview.loadUrl(url);
            } else {
                uuid = intent.getStringExtra("id");
                getNotifyDetail();
                isShow = intent.getBooleanExtra("isShow", false);
                StringBuilder newsUrl = new StringBuilder("http://h5.example/#/pages/news/news?category=1").append("&refnum=").append(uuid);
                url = newsUrl.toString();
                if (isShow) {
                    title = intent.getStringExtra("title");
                    summary = intent.getStringExtra("summary");
                    ivShare.setVisibility(View.VISIBLE);
                    newsUrl.append("&userId=").append(SharedPreferencesUtil.getString(this, "uuid", ""));
                    getCollectState();
                }
                Log.i("MsgDetailActivity", "append===" + newsUrl);
                webview.loadUrl(newsUrl.toString());
            }
            isCollection = false;
            //阅读次数+1
            readNumAdd();
        }

        if (null != intent && TextUtils.isEmpty(intent.hasExtra("opType") ? intent.getStringExtra("opType") : "")) {
            //广告埋点后端
            TrackingUtils.tracking("从推送消息进入APP", "从推送消息进入APP", "active_app", "");
        }
    }


    private void getCollectState() {
        BlxReq blxReq = new BlxReq();
        BizPara bizPara = new BizPara();
        bizPara.setInfoUuid(uuid);
        // The user uuid is read from stored preferences through the application context; an unset
        // value is sent as an empty string.
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        blxReq.setBizPara(bizPara);
        Call<BaseRsp<String>> call = RetrofitManager.getInstance().getService().isUserCollect(blxReq);
        call.enqueue(new Callback<BaseRsp<String>>() {
            @Override
            public void onResponse(Call<BaseRsp<String>> call, Response<BaseRsp<String>> response) {
                BaseRsp<String> body = response.body();
                if (body != null && "2000".equals(body.code)) {
                    // Only "Y" marks the item as collected; any other answer leaves the default
                    // icon.
                    if ("Y".equals(body.data)) {
                        isCollection = true;
                        ivCollection.setImageResource(R.mipmap.icon_collection2);
                    }
                }
                // The collect button is made clickable after any reply or failure.
                ivCollection.setClickable(true);
            }

            @Override
            public void onFailure(Call<BaseRsp<String>> call, Throwable t) {
                ivCollection.setClickable(true);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        View statusbar = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(statusbar)
                .statusBarColor(R.color.color_ffffff) //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true) //状态栏字体是深色，不写默认为亮色
                .init();
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);

        webview = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        //进度条颜色
        progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.blue)));
        llOperate = findViewById(R.id.llOperate);
        etInput = findViewById(R.id.etInput);
        ivCollection = findViewById(R.id.ivCollection);
        ivComment = findViewById(R.id.ivComment);
        ivAgree = findViewById(R.id.ivAgree);
        etInput.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        ivAgree.setOnClickListener(this);
        tvAgreeNum = findViewById(R.id.tvAgreeNum);

        frame = findViewById(R.id.frame);

        WebSettings settings = webview.getSettings();
        // Wide viewport with overview mode fits the page to the screen width; zoom works by
        // gesture while the on-screen controls stay hidden.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 开启缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // JavaScript, window.open and DOM storage are enabled for the loaded page.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 开启js的window.open执行
        // 设置自动加载图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);


        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView and reported as handled, so
                // links open inside the app.
                Log.e("WebViewActivity", url);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing.
                handler.cancel();// 证书校验失败时中止加载
            }
        });
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar tracks progress; at 100 it hides, and the operation bar
                // appears only for isShow pages.
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (isShow)
                        llOperate.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });
    }

    private void readNumAdd() {
        String userTask = SharedPreferencesUtil.getString(MsgDetailActivity.this, "USER_TASK", "");
        // Without a stored USER_TASK nothing changes. Otherwise readNum goes up by one, for
        // example 3 becomes 4, and the JSON is written back.
        if (userTask != null && !userTask.isEmpty()) {
            TaskInfo taskInfo = GsonUtils.fromJson(userTask, TaskInfo.class);
            int newReadNum = taskInfo.getReadNum() + 1;
            taskInfo.setReadNum(newReadNum);
            SharedPreferencesUtil.putString(MsgDetailActivity.this, "USER_TASK", GsonUtils.toJson(taskInfo));
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void singleClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            // Result 101 when hasOperate is set, otherwise 100.
            setResult(hasOperate ? 101 : 100);
            finish();
        } else if (id == R.id.ivShare) {
            // Sharing is offered only when WeChat is installed; the dialog is created once, wired
            // to clickOnView, and never shown twice at the same time.
            if (MyIWXAPI.getInstance().isWXAppInstalled()) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(mContext);
                    shareDialog.setMyDialogClickListener(this);
                }
                if (shareDialog != null && !shareDialog.isShowing())
                    shareDialog.show();
            } else {
                TipDialog.show("未安装微信", WaitDialog.TYPE.ERROR);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result codes as the back icon, in place of the default back behaviour.
        setResult(hasOperate ? 101 : 100);
        finish();
    }

    @Override
    public void clickOnView(int id) {
        // Dismisses the dialog first, then shares using the id of the tapped view.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareMsg(id);
    }

    /**
     * 分享消息
     *
     * @param type 点击的视图id，llSharePyq为朋友圈，其余为好友
     */
    private void shareMsg(int type) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        // Falls back to a placeholder title and an empty description when neither the intent nor
        // the detail supplied one.
        msg.title = TextUtils.isEmpty(title) ? "标题" : title;
        msg.description = TextUtils.isEmpty(summary) ? "" : summary;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_blx_launcher);
        // 压缩
        ByteArrayOutputStream thumbStream = new ByteArrayOutputStream();
        // The launcher icon is encoded as PNG, which is lossless, so the quality value has no
        // effect; the bytes become the thumbnail.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, thumbStream);
        msg.thumbData = thumbStream.toByteArray();
        //构造一个Req并将其发送到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction用于唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //分享到朋友圈SendMessageToWX.Req.WXSceneTimeline 或者好友SendMessageToWX.Req.WXSceneSession
        if (type == R.id.llSharePyq) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        MyIWXAPI.getInstance().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Returns the type followed by the current time in milliseconds, so "webpage" becomes
        // "webpage" plus the clock value; a null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}

/*
 * Runs the app's home page inside MainActivity. initData asks for location, checks for an app
 * update and requests the home index, all asynchronously. refreshUI then spreads that index over
 * two image banners, a rolling news line, a grid of the user's apps, a hot-apps strip, category
 * tabs and a list of app groups, all of which share one scrolling list. Pull-to-refresh and list
 * scrolling switch the title bar and status bar between a transparent look and an opaque look.
 * Every app tap passes through doClickItem, which sends users with no stored uuid to login. Scan
 * results, the city picker and the location listener report back through onActivityResult and
 * onLocationChanged, and the flag field records which prompt the shared tip dialog is answering.
 */
package cn.peldedor.bianlixing.ui.blx3_0;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.BuildConfig;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxBannerAdapter;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxHomeHotAppsAdapter;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxPageOneAdapter2_0;
import cn.peldedor.bianlixing.adapter.blxadapter.BlxTopBannerAdapter;
import cn.peldedor.bianlixing.adapter.blxadapter.UsefulAppAdapter2_0;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.BizPara;
import cn.peldedor.bianlixing.bean.BlxAppGroup;
import cn.peldedor.bianlixing.bean.BlxAppItem;
import cn.peldedor.bianlixing.bean.BlxIndexRsp2_0;
import cn.peldedor.bianlixing.bean.BlxReq;
import cn.peldedor.bianlixing.bean.GetPositionRsp;
import cn.peldedor.bianlixing.bean.GetUserRsp;
import cn.peldedor.bianlixing.bean.NotifyListItem;
import cn.peldedor.bianlixing.bean.ScanSystemBean;
import cn.peldedor.bianlixing.bean.UpdateEntity;
import cn.peldedor.bianlixing.bean.WeatherBean;
import cn.peldedor.bianlixing.net.BaseRsp;
import cn.peldedor.bianlixing.net.RetrofitManager;
import cn.peldedor.bianlixing.ui.MainActivity;
import cn.peldedor.bianlixing.ui.blx_web.PickLocationActivity;
import cn.peldedor.bianlixing.ui.download.UpdateFragment;
import cn.peldedor.bianlixing.ui.home.CaringActivity;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.message.MsgDetailActivity;
import cn.peldedor.bianlixing.ui.mine.CardPackageActivity;
import cn.peldedor.bianlixing.ui.mine.CertificationActivity2_0;
import cn.peldedor.bianlixing.ui.mine.MineToWebActivity;
import cn.peldedor.bianlixing.ui.notice.NoticeListActivity;
import cn.peldedor.bianlixing.ui.search.BlxSearchActivity2_0;
import cn.peldedor.bianlixing.ui.view.AgreementDialog;
import cn.peldedor.bianlixing.ui.view.CertifateTipDialog;
import cn.peldedor.bianlixing.ui.view.MyDialogClickListener;
import cn.peldedor.bianlixing.ui.view.TypePwdDialog;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;
import cn.peldedor.bianlixing.utils.TrackingUtils;
import cn.peldedor.bianlixing.utils.UICallBack;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gyf.immersionbar.ImmersionBar;
import com.kongzue.dialogx.dialogs.TipDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.luck.picture.lib.permissions.PermissionChecker;
import com.permissionx.guolindev.PermissionMediator;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.superluo.textbannerlibrary.TextBannerView;
import com.ycbjie.ycupdatelib.AppUpdateUtils;
import com.youth.banner.Banner;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to the category tabs, to the location client and to the tip dialogs: every dialog gets
 * this fragment as its listener and answers through getString. showNameDialog and showFaceDialog
 * are public overrides, so objects handed this fragment as a callback, such as
 * TrackingUtils.dealWithAppItem, can raise the same prompts.
 */
public class BlxFragment3 extends BaseFragment implements View.OnClickListener, TabLayout.BaseOnTabSelectedListener,UICallBack, TypePwdDialog.TypePwdDialogListener,AMapLocationListener {


    /**
     * Assigned by casting getActivity() in initView. ImmersionBar uses it to set the status bar
     * text colour, and the camera check uses it to show the permission tip.
     */
    private MainActivity mainActivity;
    private RelativeLayout rlBackground;
    private RelativeLayout rlTitle;
    private ImageView ivScan;
    /**
     * The alpha of this divider doubles as state: 1 means the title bar is in its opaque,
     * dark-text look. onHiddenChanged reads it to restore a matching status bar when the page is
     * shown again.
     */
    private View viewBgLine;

    //版本更新
    private static final String apkName = "blx";
    // host of the app's own H5 pages
    private static final String H5_HOST = "h5.example";

    private boolean hasShow;
    private FrameLayout blxTopBannerFrame;
    private Banner blxTopBanner;
    private TextBannerView lunboText;
    private Banner blxBanner;
    private RecyclerView myAppRecycle;
    private RecyclerView rvHotApps;
    private ImageView ivNotice;
    private ImageView ivNoticeArrow;

    private ImageView ivChange;
    private ImageView ivChange2;
    private TextView cityText;
    /**
     * Starts empty and is set only when the city picker returns. It is passed unchanged to the
     * search page, so a search opened before a city is picked sends an empty area code.
     */
    private String areaCode="";
    private TextView temperatureText;
    /**
     * initLocation sets it to 1 just before the location prompt opens, and getString sets it back
     * to 0 once that prompt is answered, so any later answer is read as coming from a
     * certification prompt.
     */
    private int flag;//0是实名认证，1是定位权限

    private SmartRefreshLayout refreshLayout;
    private View blxHeader;
    private View blxFooter;


    private BlxHomeHotAppsAdapter hotAppsAdapter;
    private UsefulAppAdapter2_0 usefulAdapter;
    private BlxPageOneAdapter2_0 adapter;

    // 顶部分类tab
    private TabLayout tablayoutBlxInAct;
    /**
     * hasInit, oriHeight and titleHeight are captured once, on the first scroll event. oriHeight
     * is the window y of the app grid at that moment and titleHeight is the measured height of the
     * title bar; every later scroll measures against these two values.
     */
    private boolean hasInit;
    private int oriHeight;
    private int titleHeight;

    private boolean move;
    private int scrollIndex;

    /**
     * The number of app groups bound by the last refreshUI, not counting the header and footer
     * views. scollToPosition uses it to decide whether index+1 is still a group row.
     */
    private int count;
    /**
     * Created in initData. requestCamera and requestLocation both depend on it, so neither may run
     * before initData.
     */
    private PermissionMediator permissionX;

    //扫一扫
    private int REQUEST_CODE_SCAN;
    /**
     * One field is shared by the real-name, face and location prompts. Each show builds a new
     * dialog and overwrites this reference, so only the most recent prompt is kept here.
     */
    private CertifateTipDialog commenTipDialog;
    /**
     * Built lazily the first time a plain-text scan arrives and reused afterwards. Only its
     * content text changes from one scan to the next.
     */
    private AgreementDialog agreementDialog;
    private AlertDialog alertDialog;
    private RecyclerView blxRecyclerView;
    private RelativeLayout infoSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_blx3;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scan results come back under REQUEST_CODE_SCAN. That field is never assigned, so it
        // holds the int default of zero, which is the same value singleClick and requestCamera
        // pass when they start the scanner.
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    String content = data.getStringExtra("codedContent");
                    // The checks run in a fixed order: JSON system codes first, then http links to
                    // the app's own pages, then any text without "type". For example, a payload
                    // that contains "type" but not "system", and is not an own page, matches no
                    // branch and nothing happens.
                    if (content.contains("type") && content.contains("system")){
                        Gson gson = new Gson();
                        // Malformed JSON is swallowed and nothing is shown. The return stops the
                        // later branches from also treating the payload as a link or as plain
                        // text.
                        try {
                            ScanSystemBean scanSystemBean = gson.fromJson(content,ScanSystemBean.class);
                            getAuthLevel(scanSystemBean);
                        } catch (JsonSyntaxException e) {
                        }
                        return ;
                    } else if (content.contains("http") && isOwnPage(content)) {
                        // The user id is joined with "&", so the scanned link is expected to carry
                        // a query string already. For example, a link ending in
                        // "?codeUuid=1&unitName=x" gains "&userUuid=" followed by the stored uuid
                        // before it opens in the web page.
                        if (content.contains("codeUuid") && content.contains("unitName")) {
                            StringBuilder url = new StringBuilder(content);
                            url.append("&userUuid=").append(SharedPreferencesUtil.getString(getContext(), "uuid", ""));
                            Intent intent = new Intent(getContext(), MineToWebActivity.class);
                            intent.putExtra("title", "");
                            intent.putExtra("url", url.toString());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), MineToWebActivity.class);
                            intent.putExtra("title", "");
                            intent.putExtra("url", content);
                            startActivity(intent);
                        }
                    } else if (!content.contains("type")) {
                        // Both dialog buttons only dismiss it. The listener is set once, at
                        // construction, and each later scan only replaces the content text.
                        if (null == agreementDialog) {
                            agreementDialog = new AgreementDialog(getContext());
                            agreementDialog.setLeftText("确定");
                            agreementDialog.setRightText("取消");
                            agreementDialog.showTitle(false);
                            agreementDialog.setMyDialogClickListener(new MyDialogClickListener() {
                                @Override
                                public void clickOnView(int viewId) {
                                    if (null != agreementDialog && agreementDialog.isShowing()) {
                                        agreementDialog.dismiss();
                                    }
                                }
                            });
                        }
                        agreementDialog.setContent(content);
                        agreementDialog.show();
                    }
                }
            }
        } else if (requestCode == 99 && resultCode == 101) {
            if (null != data) {
                if (data.hasExtra("data")) {
                    GetPositionRsp rsp = (GetPositionRsp) data.getSerializableExtra("data");
                    if (null != rsp) {
                        areaCode = rsp.getCode();
                        String name = rsp.getName();
                        cityText.setText(name+">");
                        SharedPreferencesUtil.putString(BlxApplication.applicationContext,"AREA_NAME",name);

                    }
                }
            }
        }
    }

    @Override
    protected void initData() {
        // permissionX has to be created before initLocation, because the location prompt that
        // initLocation may open leads to requestLocation. The three calls that follow are all
        // asynchronous and may finish in any order.
        permissionX=PermissionX.init(this);
        initLocation();
        checkUpdate();
        getBlxHomeData();
    }


    /**
     * Sends the stored user uuid, which is empty when no one is logged in, with an empty paging
     * object. Only an HTTP success whose body code is "2000" reaches refreshUI, which ends the
     * refresh itself. Every other outcome ends the pull-to-refresh in its failed state, so the
     * header never keeps spinning.
     */
    private void getBlxHomeData() {
        BlxReq<Object> req = new BlxReq<>();
        BizPara bizPara = new BizPara();
        bizPara.setUserUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);
        req.setPagePara(new Object());
        Call<BaseRsp<BlxIndexRsp2_0>> call = RetrofitManager.getInstance().getService().indexNative2_0(req);
        call.enqueue(new Callback<BaseRsp<BlxIndexRsp2_0>>() {
            @Override
            public void onResponse(Call<BaseRsp<BlxIndexRsp2_0>> call, Response<BaseRsp<BlxIndexRsp2_0>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<BlxIndexRsp2_0> rsp = response.body();

                    if (rsp != null && "2000".equals(rsp.code)) {
                        refreshUI(rsp.data);
                        return;
                    }
                }
                refreshLayout.finishRefresh(false);
            }

            @Override
            public void onFailure(Call<BaseRsp<BlxIndexRsp2_0>> call, Throwable t) {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * 获取版本更新信息
     */
    private void checkUpdate() {
        // Reports the platform and the current version name. The server decides whether an update
        // exists, and the version code comparison below is done on the device.
        BlxReq<BizPara> req=new BlxReq<>();
        BizPara bizPara=new BizPara();
        bizPara.setPlatform("Android");
        bizPara.setVersionName(BuildConfig.VERSION_NAME);
        req.setBizPara(bizPara);
        Call<BaseRsp<UpdateEntity>> call=RetrofitManager.getInstance().getService().updateVersion(req);
        call.enqueue(new Callback<BaseRsp<UpdateEntity>>() {
            @Override
            public void onResponse(Call<BaseRsp<UpdateEntity>> call, Response<BaseRsp<UpdateEntity>> response) {
                if (response.isSuccessful()){
                    BaseRsp<UpdateEntity> rsp =response.body();
                    if(rsp!=null &&  "2000".equals(rsp.code)){
                        // The update dialog opens only when the server sets update, sends an
                        // entity, and gives a versionCode strictly greater than the installed one.
                        // For example, a server code of "105" against a local 104 opens it, while
                        // "104" shows nothing.
                        if(rsp.update) {
                            UpdateEntity updateEntity = rsp.entity;
                            if (null != updateEntity) {
                                int versionCode = Integer.valueOf(updateEntity.getVersionCode());
                                if (versionCode > BuildConfig.VERSION_CODE) {
                                    String updateContent = updateEntity.getDescr();
                                    // The server marks line breaks in the release notes with "%".
                                    // For example, "修复问题%优化体验" is shown as two lines.
                                    updateContent = updateContent.replaceAll("%", "\n");

                                    // This is a static field of AppUpdateUtils, so the download
                                    // path is set for the whole process before the update fragment
                                    // opens.
                                    AppUpdateUtils.APP_UPDATE_DOWN_APK_PATH = "apk" + File.separator + "downApk";

                                    UpdateFragment.showFragment(getActivity(), false,
                                            updateEntity.getFileUrl(), apkName,
                                            updateContent, "cn.peldedor.bianlixing", null);
                                }
                            }
                        }
                    }
                }
            }

            // If the update check fails, nothing is shown and the rest of the page loads as
            // normal.
            @Override
            public void onFailure(Call<BaseRsp<UpdateEntity>> call, Throwable t) {

            }
        });
    }

    /**
     * Runs on the network callback and reads views and adapters that initView created, so it must
     * only run after initView. Each section of the response is bound on its own, and empty
     * sections hide their views.
     */
    private void refreshUI(BlxIndexRsp2_0 rsp) {
        WeatherBean weather = rsp.getWeather();
        if (null!=weather){
            // Shows the weather type and temperature joined by a space, for example type "晴" with
            // temperature "25" becomes "晴 25℃". When the weather is missing, the previous text
            // stays.
            temperatureText.setText(String.format("%s %s℃",weather.getType(),weather.getTemperature()));
        }
        List<BlxAppItem> topBgApps = rsp.getTopBgApps();
        // The banner frame and the banner are shown only when there is at least one entry;
        // otherwise both are hidden so the header collapses. The banner changes slides by itself
        // every 5000 ms.
        if (topBgApps!=null&&topBgApps.size()>0){
            blxTopBannerFrame.setVisibility(View.VISIBLE);
            blxTopBanner.setVisibility(View.VISIBLE);
            blxTopBanner.setFocusableInTouchMode(false);
            blxTopBanner.setFocusable(false);
            blxTopBanner.isAutoLoop(true);
            blxTopBanner.setLoopTime(5000);
            blxTopBanner.setOrientation(Banner.HORIZONTAL);

            blxTopBanner.setAdapter(new BlxTopBannerAdapter<BlxAppItem>(topBgApps) {
                @Override
                public void onBindView(BannerImageHolder holder, BlxAppItem data, int position, int size) {

                    Glide.with(getContext()).load(data.getBgImage()).error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2)).placeholder(R.drawable.bg_cornr_e4e2e2).into(holder.imageView);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicks are tagged with BlxBannerAdapter.class, so doClickItem never
                            // takes a banner entry named "全部" as the all-apps tile.
                            doClickItem(data,BlxBannerAdapter.class);
                        }
                    });
                }
            });



            // The dot indicator is attached only when the banner is already visible on screen at
            // bind time.
            if (blxTopBanner!=null&&blxTopBanner.isShown()) {
                blxTopBanner.setIndicator(new CircleIndicator(getContext()));
            }
            blxTopBanner.start();
        }else{
            blxTopBannerFrame.setVisibility(View.GONE);
            blxTopBanner.setVisibility(View.GONE);
        }


        List<BlxAppItem> myApp = rsp.getMyApp();
        // The list is expected to be non-null. It is cut to nine entries so that, with the tile
        // added below, the five-column grid shows at most two full rows: for example, 12 apps
        // become the first 9 plus "全部", giving 10 cells.
        if (myApp.size() > 9) {
            myApp = myApp.subList(0, 9);
        }
        // A local tile with isLocal set to 1 always goes last. doClickItem recognises it only by
        // the name "全部", and only when the click comes from usefulAdapter.
        BlxAppItem all=new BlxAppItem();
        all.setName("全部");
        all.setIsLocal(1);
        myApp.add(all);
        usefulAdapter.setNewInstance(myApp);

        List<NotifyListItem> news = rsp.getNews();
        ArrayList<String> lunboTitles= new ArrayList<>();
        // The titles are collected in the same order as news, so the click position maps straight
        // back to the matching item. When news is empty, whatever titles and listener were set
        // before stay in place.
        if (null != news && news.size() > 0) {
            for (int i = 0; i < news.size(); i++) {
                lunboTitles.add(news.get(i).getTitle());
            }

            lunboText.setDatas(lunboTitles);
            lunboText.setItemOnClickListener((textView, position) -> {
                NotifyListItem item = news.get(position);
                Intent intent = new Intent(getContext(), MsgDetailActivity.class);
                intent.putExtra("opType", "app");
                intent.putExtra("id", item.getUuid());
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
            });

        }
        List<BlxAppItem> carouselApps = rsp.getCarouselApps();
        // Built the same way as the top banner, with a 5000 ms loop and clicks routed through
        // doClickItem. Only the banner itself is hidden when there are no carousel entries.
        if (carouselApps!=null&&carouselApps.size()>0){
            blxBanner.setVisibility(View.VISIBLE);
            blxBanner.setFocusableInTouchMode(false);
            blxBanner.setFocusable(false);
            blxBanner.isAutoLoop(true);
            blxBanner.setLoopTime(5000);
            blxBanner.setOrientation(Banner.HORIZONTAL);

            blxBanner.setAdapter(new BlxBannerAdapter<BlxAppItem>(carouselApps) {
                @Override
                public void onBindView(BannerImageHolder holder, BlxAppItem data, int position, int size) {

                    Glide.with(getContext()).load(data.getBgImage()).error(getContext().getDrawable(R.drawable.bg_cornr_e4e2e2)).placeholder(R.drawable.bg_cornr_e4e2e2).into(holder.imageView);
                    holder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doClickItem(data,BlxBannerAdapter.class);
                        }
                    });
                }
            });



            if (blxBanner!=null&&blxBanner.isShown()) {
                blxBanner.setIndicator(new CircleIndicator(getContext()));
            }
            blxBanner.start();

        }else
            blxBanner.setVisibility(View.GONE);

        List<BlxAppItem> hotApps = rsp.getHotApps();
        // The hot-apps strip is replaced as a whole each time, not merged with the old list.
        hotAppsAdapter.setNewInstance(hotApps);

        //列表分类动态
        List<BlxAppGroup> typeApps = rsp.getTypeApps();
        // The tabs are rebuilt from scratch so that a refresh does not add them twice. Each tab's
        // text is its group's typeName, and onTabSelected relies on that to find the matching row.
        if (tablayoutBlxInAct!=null) {
            if (tablayoutBlxInAct.getTabCount() != 0) {
                tablayoutBlxInAct.removeAllTabs();
            }
            List<String> tabNames = new ArrayList<>();
            for (int i = 0; i < typeApps.size(); i++) {
                tabNames.add(typeApps.get(i).getTypeName());
            }
            for (String title : tabNames) {
                TabLayout.Tab t = tablayoutBlxInAct.newTab();
                t.setText(title);
                tablayoutBlxInAct.addTab(t);

            }
        }

        //设置items
        List<BlxAppGroup> list = new ArrayList<>();
        // Maps the server layout code to an adapter row type: "11" to "15" become 0 to 4, and any
        // other code becomes 1. For example, "13" gives type 2, and a missing code also gives type
        // 1.
        for(int i=0;i<typeApps.size();i++) {
            BlxAppGroup data = typeApps.get(i);
            String setlayout = data.getSetlayout();
            if("11".equals(setlayout))
                data.setItemType(0);
            else if("12".equals(setlayout))
                data.setItemType(1);
            else if("13".equals(setlayout))
                data.setItemType(2);
            else if("14".equals(setlayout))
                data.setItemType(3);
            else if("15".equals(setlayout))
                data.setItemType(4);
            else
                data.setItemType(1);
            list.add(data);
        }



        // After the new groups are bound, the list jumps back to the header, and the refresh
        // header closes after a 100 ms delay.
        count=list.size();
        adapter.setNewInstance(list);
        blxRecyclerView.scrollToPosition(0);
        if (refreshLayout!=null){
            boolean refreshing = refreshLayout.isRefreshing();
        }
        refreshLayout.finishRefresh(100);


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The rolling news line is stopped while this tab is hidden and restarted when it shows
        // again. When the divider is fully opaque, the dark status bar text is applied again so it
        // matches the opaque title bar.
        if (hidden) {
            if (lunboText!=null)
                lunboText.stopViewAnimator(); // 停止动画
        } else {
            if (lunboText!=null)
                lunboText.startViewAnimator();
            if (viewBgLine!=null&&viewBgLine.getAlpha()==1)
                ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onStop form a pair that keeps the news animation running only while the
        // page is in the foreground.
        lunboText.startViewAnimator();

    }

    @Override
    public void onStop() {
        super.onStop();
        lunboText.stopViewAnimator();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client, if one was ever created, when the fragment is destroyed.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void initView() {
        //获取父activity
        mainActivity = (MainActivity)getActivity();

        //获取statusbar高度
        int statusBarHeight=getArguments().getInt("statusBarHeight",0);

        rlTitle = rootView.findViewById(R.id.rlTitle);
        rlTitle.setPadding(0,statusBarHeight,0,0);
        rlBackground = rootView.findViewById(R.id.rlBackground);
        rlBackground.setPadding(0,statusBarHeight,0,0);
        ivScan=rootView.findViewById(R.id.ivScan);
        viewBgLine=rootView.findViewById(R.id.viewBgLine);
        // The header is inflated with no parent and is attached later as the adapter header.
        // Because of that, the banners, news line, app grid, hot apps and tabs all scroll with the
        // list and sit at adapter position 0.
        blxHeader = LayoutInflater.from(getContext()).inflate(R.layout.view_blx_recycle_header_3, null);
        blxFooter = LayoutInflater.from(getContext()).inflate(R.layout.view_blx_footer, null);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());
        classicsHeader.setBackgroundColor(getResources().getColor(R.color.gray));
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(true);
        blxTopBannerFrame = blxHeader.findViewById(R.id.blxTopBannerFrame);
        blxTopBanner = blxHeader.findViewById(R.id.blxTopBanner);
        lunboText = blxHeader.findViewById(R.id.lunboText);
        blxBanner=blxHeader.findViewById(R.id.blxBanner);
        myAppRecycle=blxHeader.findViewById(R.id.myAppRecycle);
        rvHotApps = blxHeader.findViewById(R.id.rvHotApps);
        ivNotice = blxHeader.findViewById(R.id.ivNotice);
        ivNoticeArrow=blxHeader.findViewById(R.id.ivNoticeArrow);
        tablayoutBlxInAct=blxHeader.findViewById(R.id.tablayoutBlxInAct);
        cityText=rootView.findViewById(R.id.cityText);
        temperatureText=rootView.findViewById(R.id.temperatureText);
        infoSearch=rootView.findViewById(R.id.infoSearch);
        blxRecyclerView = rootView.findViewById(R.id.blxRecyclerView);

        tablayoutBlxInAct.clearOnTabSelectedListeners();// 清除已有的监听

        tablayoutBlxInAct.addOnTabSelectedListener(this);
        cityText.setOnClickListener(this);
        ivNotice.setOnClickListener(this);
        ivNoticeArrow.setOnClickListener(this);
        infoSearch.setOnClickListener(this);

        refreshLayout.setOnMultiListener(new OnMultiSubListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // A positive offset means the header is being pulled down. From 2% of the pull
                // onward, the title bar becomes opaque with dark text, so the refresh header does
                // not show behind a transparent bar.
                if (offset > 0) {
                    if (!hasShow && percent >= 0.02) {
                        rlBackground.clearAnimation();
                        rlBackground.setAlpha(1f);
                        viewBgLine.setAlpha(1f);
                        ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                        cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                        temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                        ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
                    }

                } else {

                    // When the pull goes back to zero offset, the background fades out over 100 ms
                    // and keeps its last frame. Because the animation holds that frame, every path
                    // that later sets an alpha calls clearAnimation first; otherwise the held
                    // animation would override the new alpha.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                    alphaAnimation.setDuration(100);//动画的持续时间
                    alphaAnimation.setFillAfter(true);//值为false，None效果动画一执行完就会立即回到播放前的状态；值true，停留在动画结束的那一帧
                    rlBackground.startAnimation(alphaAnimation);
                    viewBgLine.setAlpha(0f);
                    ImmersionBar.with(mainActivity).statusBarDarkFont(false).init();
                    cityText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                    temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                    ivScan.setImageResource(R.mipmap.icon_blx_scan_white);
                    hasShow = false;
                }
            }


            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh finds the location again and reloads the index; the update check is
                // not run again.
                initLocation();
                getBlxHomeData();
            }
        });
        ivChange = rootView.findViewById(R.id.iv_change);
        ivChange.setOnClickListener(this);
        ivChange2 = rootView.findViewById(R.id.iv_change2);
        ivChange2.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        // Five columns, which matches the nine apps plus one tile that refreshUI produces.
        myAppRecycle.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));

        usefulAdapter = new UsefulAppAdapter2_0(R.layout.item_blx_useful__app2_0, new ArrayList<>());
        usefulAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The list entry at the tapped position is passed on together with the adapter
                // class, which is what lets doClickItem spot the "全部" tile.
                BlxAppItem item = (BlxAppItem) adapter.getData().get(position);
                doClickItem(item,usefulAdapter.getClass());
            }
        });
        myAppRecycle.setAdapter(usefulAdapter);
        rvHotApps.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        hotAppsAdapter = new BlxHomeHotAppsAdapter(R.layout.item_blx_home_hot_apps);
        hotAppsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                BlxAppItem item = (BlxAppItem) adapter.getData().get(position);
                doClickItem(item,hotAppsAdapter.getClass());
            }
        });
        rvHotApps.setAdapter(hotAppsAdapter);
        blxRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new BlxPageOneAdapter2_0(new ArrayList<>(), getContext());
        adapter.setHeaderView(blxHeader);
        adapter.setFooterView(blxFooter);
        // The five item slots and the arrow of each group row report clicks to the child listener
        // below. Taps elsewhere on a row go through setMyOnItemClickListener instead.
        adapter.addChildClickViewIds(R.id.rlItemOne, R.id.rlItemTwo, R.id.rlItemThree, R.id.rlItemFour, R.id.rlItemFive,R.id.ivArrow);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BlxAppGroup item = (BlxAppGroup) adapter.getData().get(position);
                // The arrow opens the category page keyed by the group's typeName, not a single
                // app.
                if (view.getId() == R.id.ivArrow) {
                    Intent intent = new Intent(getContext(), BlxSecondActivity2_0.class);
                    intent.putExtra("key", item.getTypeName());
                    startActivity(intent);
                } else {
                    BlxAppItem appItem = null;
                    // Slots one to five map to list indexes 0 to 4, and each is read only when the
                    // group has that many apps. For example, in a group of three apps, tapping
                    // rlItemFour finds size 3, which is not greater than 3, so nothing opens.
                    if (view.getId() == R.id.rlItemOne) {
                        if (item.getList().size() > 0)
                            appItem = item.getList().get(0);
                    } else if (view.getId() == R.id.rlItemTwo) {
                        if (item.getList().size() > 1)
                            appItem = item.getList().get(1);
                    } else if (view.getId() == R.id.rlItemThree) {
                        if (item.getList().size() > 2)
                            appItem = item.getList().get(2);
                    } else if (view.getId() == R.id.rlItemFour) {
                        if (item.getList().size() > 3)
                            appItem = item.getList().get(3);
                    } else if (view.getId() == R.id.rlItemFive) {
                        if (item.getList().size() > 4)
                            appItem = item.getList().get(4);
                    }

                    if (appItem != null) {
                        doClickItem(appItem,adapter.getClass());
                    }
                }
            }
        });
        // Here adapter is the field, so these clicks are tagged with the class of
        // BlxPageOneAdapter2_0.
        adapter.setMyOnItemClickListener(item -> doClickItem(item,adapter.getClass()));


        blxRecyclerView.setAdapter(adapter);
        blxRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the list moves, ivChange is swapped for ivChange2, and the first one comes
                // back once scrolling goes idle. Both views open the same page in singleClick.
                if (newState==RecyclerView.SCROLL_STATE_IDLE){
                    ivChange.setVisibility(View.VISIBLE);
                    ivChange2.setVisibility(View.GONE);
                }else{
                    ivChange.setVisibility(View.GONE);
                    ivChange2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (myAppRecycle != null) {
                    int[] location = new int[2];
                    myAppRecycle.getLocationInWindow(location);
                    // The first scroll event records the grid's starting window y and the title
                    // height. All later alpha values are measured against these two numbers.
                    if (!hasInit) {
                        oriHeight = location[1];
                        titleHeight = rlTitle.getMeasuredHeight();
                        hasInit = true;
                    }
                    // With oriHeight 600 and titleHeight 200, maxDistance is 400. If the grid is
                    // at y 500, deltaY is 300 and alpha is 0.25, so the background is drawn at
                    // 0.375 with white text. At y 400, alpha is 0.5, which gives the opaque dark
                    // look. Once the grid reaches the title (deltaY 0 or less), the bar stays
                    // opaque.
                    int maxDistance = oriHeight - titleHeight;
                    int deltaY = location[1] - titleHeight;
                    if (deltaY > 0) {
                        float alpha = (float) (1 - (double) deltaY / maxDistance);
                        if (alpha >= 0.5) {
                            rlBackground.clearAnimation();
                            rlBackground.setAlpha(1f);
                            viewBgLine.setAlpha(1f);
                            ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                            cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                            ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
                        } else {
                            rlBackground.clearAnimation();
                            rlBackground.setAlpha((float) (alpha*1.5));
                            viewBgLine.setAlpha((float) (alpha*1.5));
                            ImmersionBar.with(mainActivity).statusBarDarkFont(false).init();
                            cityText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                            temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                            ivScan.setImageResource(R.mipmap.icon_blx_scan_white);
                        }
                    } else {
                        rlBackground.clearAnimation();
                        rlBackground.setAlpha(1f);
                        viewBgLine.setAlpha(1f);
                        ImmersionBar.with(mainActivity).statusBarDarkFont(true).init();
                        cityText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                        temperatureText.setTextColor(getContext().getResources().getColor(R.color.color_333333));
                        ivScan.setImageResource(R.mipmap.icon_blx_scan_black);
                    }
                }
            }
        });


    }

    /**
     * 点击应用
     * @param item
     */
    private void doClickItem(BlxAppItem item,Class clazz) {
        // The "全部" tile opens the full category page even for users who are not logged in. Every
        // other item first needs a stored uuid, otherwise login opens, and is then recorded by
        // TrackingUtils before dealWithAppItem handles it with this fragment as its callback.
        if (clazz==UsefulAppAdapter2_0.class){
            if ("全部".equals(item.getName())){
                startActivity(new Intent(getActivity(),BlxSecondActivity2_0.class));
                return;
            }
        }
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""))) {
            Intent intent=new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        } else {
            TrackingUtils.clickApp(item);
            TrackingUtils.dealWithAppItem(item,getContext(),this);
        }
    }

    /**
     * Whether a scanned address is a page of the app's own: on the gateway's host or the host of its H5 pages.
     * Only these open in the in-app web view and get the user's id.
     */
    private static boolean isOwnPage(String content) {
        // The text is trimmed before parsing. The result is true only for an http or https scheme
        // whose host equals, ignoring case, either H5_HOST or the host of
        // RetrofitManager.baseUrl(). Text that cannot be parsed into a host gives a null host and
        // returns false.
        Uri uri = Uri.parse(content.trim());
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) && host != null
                && (host.equalsIgnoreCase(H5_HOST) || host.equalsIgnoreCase(Uri.parse(RetrofitManager.baseUrl()).getHost()));
    }

    /**
     * 校验认证等级后打开扫码登录页
     * @param scanSystemBean
     */
    private void getAuthLevel(ScanSystemBean scanSystemBean) {

        // Fetches the current user by the stored uuid so the authentication level is read from the
        // server, not from what is saved on the device.
        BlxReq<BizPara> req=new BlxReq<>();
        BizPara bizPara=new BizPara();
        bizPara.setUuid(SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", ""));
        req.setBizPara(bizPara);

        Call<BaseRsp<GetUserRsp>> call = RetrofitManager.getInstance().getService().getUser(req);
        call.enqueue(new Callback<BaseRsp<GetUserRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetUserRsp>> call, Response<BaseRsp<GetUserRsp>> response) {
                if (response.isSuccessful()) {
                    BaseRsp<GetUserRsp> rsp = response.body();

                    if (rsp != null && "2000".equals(rsp.code)) {
                        GetUserRsp bean=rsp.data;
                        String level = bean.getUscUser().getLevel();
                        // Level "1" is refused. Level "3" goes ahead only with an id card that is
                        // neither empty nor the literal text "null". Every other level goes ahead
                        // without these checks.
                        if ("1".equals(level)) {
                            TipDialog.show("请先实名认证", WaitDialog.TYPE.WARNING);
                            return;
                        } else if ("3".equals(level)) {
                            String idCard = bean.getUscUser().getIdCard();

                            if (TextUtils.isEmpty(idCard) || "null".equals(idCard)) {
                                TipDialog.show("请先实名认证", WaitDialog.TYPE.WARNING);
                                return;
                            }
                        }
                        String url = "";
                        try {
                            // The login page URL carries the stored user token, the client id and
                            // credentials from the scanned code, and the scanned value URL-encoded
                            // as the redirect. Any exception while building it is only logged, and
                            // no page opens.
                            url = "https://oauth2.service.example/oauth2/auth4page/code4H5" + "?user_token=" + SharedPreferencesUtil.getString(BlxApplication.applicationContext, "token", "") + "&client_id=" + scanSystemBean.getClientId() + "&client_secret=" + scanSystemBean.getClientSecret() + "&redirect_uri=" + URLEncoder.encode(scanSystemBean.getValue());
                            Intent intent = new Intent(getContext(), MineToWebActivity.class);
                            intent.putExtra("title", scanSystemBean.getTitle());
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The server's own message is shown when a body exists but its code is not
                        // "2000"; otherwise a generic failure text is shown.
                        String msg = "操作失败";
                        if (rsp != null) {
                            msg = rsp.msg;
                        }
                        TipDialog.show(msg, WaitDialog.TYPE.ERROR);
                    }
                } else {
                    TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetUserRsp>> call, Throwable t) {
                TipDialog.show("操作失败", WaitDialog.TYPE.ERROR);
            }
        });
    }


    @Override
    protected void singleClick(View v) {
        Intent i;
        // For search, the caring page and the scanner, the action stops whenever checkLoginInfo
        // returns true. The city picker and the notice list open without that check.
        switch (v.getId()) {
            case R.id.cityText:
                i =new Intent(getContext(), PickLocationActivity.class);
                startActivityForResult(i,99);
                break;
            case R.id.infoSearch:
                if (checkLoginInfo()) {
                    return;
                }
                Intent intent = new Intent(getContext(), BlxSearchActivity2_0.class);
                intent.putExtra("areaCode", areaCode);
                startActivity(intent);
                break;

            case R.id.ivNotice:
            case R.id.ivNoticeArrow:
                startActivity(new Intent(getContext(), NoticeListActivity.class));
                break;
            case R.id.iv_change:
            case R.id.iv_change2:
                if (checkLoginInfo()) {
                    return;
                }
                startActivity(new Intent(getContext(), CaringActivity.class));
                break;
            case R.id.ivScan:
                if (checkLoginInfo()) {
                    return;
                }
                // Without camera permission, MainActivity is asked to show its permission tip, but
                // only while it is still alive, and the scanner does not start. This path never
                // asks for the permission itself.
                if(!PermissionChecker.checkSelfPermission(getContext(), new String[]{Manifest.permission.CAMERA})){
                    if (mainActivity!=null&&!mainActivity.isDestroyed())
                        mainActivity.showPermissionTip(new String[]{Manifest.permission.CAMERA});
                    return;
                }
                startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                break;
            default:
                break;
        }
    }


    /**
     * Asks for the camera permission and opens the scanner on success. Because only one permission
     * is requested, a non-empty grantedList is enough to count as granted.
     */
    private void requestCamera(){
        permissionX.permissions(Manifest.permission.CAMERA)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted||grantedList.size()>0){
                            Intent intent = new Intent(getContext(), CaptureActivity.class);
                            startActivityForResult(intent, REQUEST_CODE_SCAN);

                        }else{
                            ToastUtils.show("未开相机权限，请手动到设置去开去权限");
                        }
                    }
                });
    }

    /**
     * A denial is stored under user_denied, so later calls to initLocation only show a toast
     * instead of asking again.
     */
    private void requestLocation(){
        permissionX.permissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted||grantedList.size()>0){
                            initLocation();
                        }else{
                            SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,"user_denied",true);
                            ToastUtils.show("未开启定位权限，请手动到设置去开去权限");

                        }
                    }
                });
    }

    /**
     * User type "01" needs a saved id card and type "02" needs a saved USER_USCC; any other type
     * returns without showing anything.
     */
    private void goCardPackage() {
        String userType = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "USER_TYPE", "01");
        String idCard = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_idcard", "");

        switch (userType) {
            case "01":
                if (TextUtils.isEmpty(idCard) || "null".equals(idCard)) {
                    showNameDialog();
                    return;
                }
                break;
            case "02":
                //校验uscc
                String uscc = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "USER_USCC", "");
                if (TextUtils.isEmpty(uscc) || "null".equals(uscc)) {
                    TipDialog.show("社会信用代码不能为空", WaitDialog.TYPE.ERROR);
                    return;
                }
                break;
            default:
                return;
        }


        // An empty level or level "1" opens the real-name prompt, level "2" opens the face prompt,
        // and level "3" also needs an id card. Any other level goes straight on to the card
        // package page.
        String userLevel = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "user_level","");
        if (TextUtils.isEmpty(userLevel)) {
            showNameDialog();
            return;
        }
        switch (userLevel) {
            case "1":
                showNameDialog();
                return;
            case "2":
                showFaceDialog();
                return;
            case "3":
                if (TextUtils.isEmpty(idCard) || "null".equals(idCard)) {
                    showNameDialog();
                    return;
                }
                break;
        }
        startActivity(new Intent(getContext(), CardPackageActivity.class));
    }


    /**
     * Finds the first group whose typeName equals the tab text. When nothing matches, position
     * stays 0 and the list scrolls to the first group.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        List<BlxAppGroup> data = adapter.getData();
        int position=0;
        for (int i=0;i<data.size();i++) {
            BlxAppGroup group = data.get(i);
            String typeName = group.getTypeName();
            if (tab.getText().equals(typeName)) {
                position = i;
                break;
            }
        }
        scollToPosition(position);

    }


    //滚动到指定position
    public void  scollToPosition(int index) {
        // Group i sits at adapter position i+1 because the header takes position 0. For example,
        // tab index 2 targets position 3.
        scrollIndex = index+1;
        // 第一个可见位置
        int firstItemPosition = ((LinearLayoutManager) blxRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItemPosition = ((LinearLayoutManager) blxRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // A target above the first visible row is scrolled to directly, falling back to index when
        // index+1 is not below count. A target that is already visible is moved up by its top
        // offset, so it lines up with the top of the list. A target below the visible range is
        // scrolled into view.
        if (index+1 <= firstItemPosition) {
            if (index+1<count){
                blxRecyclerView.smoothScrollToPosition(index+1);
            }else{
                blxRecyclerView.smoothScrollToPosition(index);
            }
        } else if (index+1 <= lastItemPosition) {
            // 滑动到指定区域
            int top = blxRecyclerView.getLayoutManager().findViewByPosition(index+1).getTop();
            blxRecyclerView.smoothScrollBy(0, top);
        } else {
            // 如果要跳转的位置在当前可见范围之后, 先将其滚动到可见范围
            blxRecyclerView.smoothScrollToPosition(index+1);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    //实名认证提示弹窗
    @Override
    public void showNameDialog() {
        // Builds a new cancelable dialog each time. Its answer comes back through getString, where
        // flag 0 sends the positive choice to certification.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对实名认证用户开放，您的账户还未进行实名认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    //人脸认证提示弹窗
    @Override
    public void showFaceDialog() {
        // Same dialog as showNameDialog with different text. Since flag is 0 at this point, the
        // positive choice also leads to CertificationActivity2_0.
        commenTipDialog = new CertifateTipDialog(getContext());
        commenTipDialog.setTitle("温馨提示");
        commenTipDialog.setTips("此功能仅对人脸认证用户开放，您的账户还未进行人脸认证，请认证");
        commenTipDialog.setListener(this);
        commenTipDialog.setCancelable(true);
        commenTipDialog.show();
    }

    @Override
    public void getString(String choice) {
        // A choice of "a" opens certification when flag is 0, or resets flag and asks for location
        // when flag is 1. Any other choice with flag 1 resets flag and records user_denied; with
        // flag 0 it does nothing.
        if ("a".equals(choice)) {
            if (flag == 0){
                startActivity(new Intent(getContext(), CertificationActivity2_0.class));

            }else{
                flag=0;
                requestLocation();

            }
        } else {
            if (flag == 1){
                flag=0;
                SharedPreferencesUtil.putBoolean(BlxApplication.applicationContext,"user_denied",true);
            }else{
                return;
            }
        }
    }


    /********************
     * 定位
     ********************/
    public AMapLocationClient mlocationClient;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    private void initLocation() {
        // Without fine location permission, the prompt appears only if the user has not refused
        // before, it cannot be dismissed by tapping outside, and it sets flag to 1 first. With the
        // permission, a one-shot, high-accuracy location request starts.
        if (ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){

            if (!SharedPreferencesUtil.getBoolean(BlxApplication.applicationContext,"user_denied",false)){
                flag=1;
                commenTipDialog = new CertifateTipDialog(getContext());
                commenTipDialog.setTitle("温馨提示");
                commenTipDialog.setTips("开启定位权限后，系统才能根据您的位置信息精准推荐应用");
                commenTipDialog.setListener(this);
                commenTipDialog.setLeft("拒绝");
                commenTipDialog.setRight("同意");
                commenTipDialog.setCancelable(false);
                commenTipDialog.show();
            }else{
                ToastUtils.show("未开启定位权限，定位失败");
            }
        } else {
            //初始化定位
            if (mlocationClient != null) {
                // The previous client is destroyed before a new one is made, so repeated refreshes
                // do not leave several clients running.
                mlocationClient.onDestroy();
            }
            try {// AMapLocationClient's constructor declares Exception
                mlocationClient = new AMapLocationClient(getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置返回地址信息
            mLocationOption.setNeedAddress(true);
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //只定位一次
            mLocationOption.setOnceLocation(true);
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setInterval(2000);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            //启动定位
            mlocationClient.startLocation();

        }

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 means success. The coordinates and address parts are saved as
            // strings, with street and street number joined into "detailed", and getPosition then
            // reads them back. Any other error code is ignored.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功，保存位置信息

                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "longitude", amapLocation.getLongitude()+"");
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "latitude", amapLocation.getLatitude()+"");
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "country", amapLocation.getCountry());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "province", amapLocation.getProvince());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "city", amapLocation.getCity());

                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "detailed", amapLocation.getStreet() + amapLocation.getStreetNum());
                SharedPreferencesUtil.putString(BlxApplication.applicationContext, "area", amapLocation.getDistrict());
                getPosition();

            }
        }
    }

    private void getPosition() {
        String longitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "longitude", "");
        String latitude = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "latitude", "");

        // The toast appears only when both coordinates are empty; if just one is present, the
        // request is still sent.
        if (TextUtils.isEmpty(longitude)&&TextUtils.isEmpty(latitude)){
            ToastUtils.show("未开启定位权限，定位失败");
            return;
        }
        BlxReq<BizPara> req=new BlxReq<>();
        BizPara bizPara=new BizPara();
        bizPara.setPointX(longitude);
        bizPara.setPointY(latitude);
        req.setBizPara(bizPara);
        Call<BaseRsp<GetPositionRsp>> call = RetrofitManager.getInstance().getService().getPosition(req);
        call.enqueue(new Callback<BaseRsp<GetPositionRsp>>() {
            @Override
            public void onResponse(Call<BaseRsp<GetPositionRsp>> call, Response<BaseRsp<GetPositionRsp>> response) {
                if(response.isSuccessful()) {
                    BaseRsp<GetPositionRsp> rsp = response.body();
                    if (rsp != null && "2000".equals(rsp.code)) {
                        GetPositionRsp data=rsp.data;
                        if (data!=null){
                            // Only the city label is updated. Unlike the picker result, this reply
                            // does not change areaCode and does not save AREA_NAME.
                            String name = data.getAreaName();//这个是行政区的名字。
                            cityText.setText(name+">");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseRsp<GetPositionRsp>> call, Throwable t) {
            }
        });
    }
}

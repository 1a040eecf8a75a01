/*
 * Hosts the app's five bottom tabs, each backed by one fragment in fragmentList, whose order
 * (messages, work, home, scene, mine) matches the indexes used by the tab views, singleClick,
 * refreshUi and trackHomePage. initView reads the status bar height and collects the tab icons and
 * labels, then initData builds and adds all five fragments at once and selects index 2. Switching
 * tabs never recreates fragments: refreshUi hides all but one and updates the selection, the
 * status bar style and the optional grayscale. A new intent tears the fragments down and rebuilds
 * them, and the back key ends the process after two presses within two seconds.
 */
package cn.peldedor.bianlixing.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.ui.blx3_0.BlxFragment3;
import cn.peldedor.bianlixing.ui.blx3_0.BlxsecondFragment2_0;
import cn.peldedor.bianlixing.ui.message.MessageContainerFragment;
import cn.peldedor.bianlixing.ui.mine.mine2_0.MineFragment2_0;
import cn.peldedor.bianlixing.ui.work.fragment.WorkFragment;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;
import cn.peldedor.bianlixing.utils.ToastUtils;
import cn.peldedor.bianlixing.utils.TrackingUtils;

import com.gyf.immersionbar.ImmersionBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */

public class MainActivity extends BaseFragmentActivity {



    private View statusBar;

    private LinearLayout llTab, llTabMessage, llTabCircle, llTabBlx, llTabInfo, llTabMine;

    private ImageView ivTabMessage, ivTabCircle, ivTabBlx, ivTabInfo, ivTabMine;

    private TextView tvTabMessage, tvTabCircle, tvTabBlx, tvTabInfo, tvTabMine;

    /**
     * Icons and labels in tab order 0 to 4; the entries at index 2 are kept only so the indexes
     * line up, since refreshUi never changes their selected state.
     */
    private List<ImageView> tabImageViews;

    private List<TextView> tabTextViews;

    private FrameLayout frameLayout;

    private FragmentManager fragmentManager;

    /**
     * Index of the tab shown, 0 to 4, used as a list index in refreshUi; it must still hold the
     * old tab when refreshUi runs so that tab can be deselected.
     */
    private int currentIndex;// 当前选中的下标，登录默认是选中首页

    /**
     * Read in initView and passed to the message, home and scene fragments through their
     * arguments.
     */
    private int statusBarHeight;

    private WorkFragment workFragment;

    private CircleImageView circleImageView;

    /**
     * One flag per tab index 0 to 4, set the first time that tab is shown so trackHomePage reports
     * each tab once per activity instance; they are reset only in initData, so the rebuild in
     * onNewIntent does not report tabs again.
     */
    private Boolean isTrackedOne;

    private Boolean isTrackedTwo;

    private Boolean isTrackedThree;

    private Boolean isTrackedFour;

    private Boolean isTrackedFive;

    @Override
    protected void onStart() {
        super.onStart();
        hideSoftInput();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }


    @Override
    protected void initData() {
        // Index 2 is the home tab; setting it before the first refreshUi makes home both the old
        // and new tab, so no icon or label is deselected.
        currentIndex = 2;
        // 初始化选项卡
        initFragment();
        // 增加打点
        isTrackedOne = false;
        isTrackedTwo = false;
        isTrackedThree = false;
        isTrackedFour = false;
        isTrackedFive = false;
        // 默认选中首页
        refreshUi(currentIndex);
    }

    private MessageContainerFragment containerFragment;//消息容器
    private BlxFragment3 blxFragment;
    private BlxsecondFragment2_0 sceneFragment;
    private MineFragment2_0 mineFragment2_0;

    /**
     * 选项卡的切换（消息、办事、便利信、情景、我的）
     */
    private void initFragment() {
        // Relies on statusBarHeight already being read by initView; otherwise these arguments
        // carry 0.
        containerFragment = new MessageContainerFragment();

        containerFragment.setArguments(getBundle(statusBarHeight));
        //便利信
        blxFragment = new BlxFragment3();
        blxFragment.setArguments(getBundle(statusBarHeight));
        //情景
        sceneFragment = new BlxsecondFragment2_0();
        // Same key and value as getBundle builds, written inline.
        Bundle bundle2 = new Bundle();
        bundle2.putInt("statusBarHeight", statusBarHeight);
        sceneFragment.setArguments(bundle2);

        mineFragment2_0 = new MineFragment2_0();
        // workFragment and mineFragment2_0 get no status bar height argument.
        workFragment = WorkFragment.newInstance();
        // List position is the tab index: refreshUi shows fragmentList.get(pos), so this order
        // must match tabImageViews, tabTextViews and the click cases.
        fragmentList = new ArrayList<>();
        // 添加底部导航每一个页面
        fragmentList.add(containerFragment);
        fragmentList.add(workFragment);
        fragmentList.add(blxFragment);
        fragmentList.add(sceneFragment);
        fragmentList.add(mineFragment2_0);
        // All five are added in one transaction and stay in memory; containerFragment is added
        // last and lies on top until refreshUi's later transaction hides every fragment but the
        // home one.
        fragmentManager = getSupportFragmentManager();
        // 默认展示的
        fragmentManager.beginTransaction()
                .add(R.id.frame, mineFragment2_0)
                .add(R.id.frame, sceneFragment)
                .add(R.id.frame, blxFragment)
                .add(R.id.frame, workFragment)
                .add(R.id.frame, containerFragment)
                .commit();
    }


    private List<Fragment> fragmentList;

    @Override
    protected void initView() {
        // Read first because the fragments built in initData take it as an argument.
        statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        statusBar = findViewById(R.id.statusbar);
        llTab = (LinearLayout) findViewById(R.id.llTab);
        llTabMessage = (LinearLayout) findViewById(R.id.llTabMessage);
        llTabCircle = (LinearLayout) findViewById(R.id.llTabCircle);
        llTabBlx = (LinearLayout) findViewById(R.id.llTabBlx);
        llTabInfo = (LinearLayout) findViewById(R.id.llTabInfo);
        llTabMine = (LinearLayout) findViewById(R.id.llTabMine);

        ivTabMessage = (ImageView) findViewById(R.id.ivTabMessage);
        ivTabCircle = (ImageView) findViewById(R.id.ivTabCircle);
        ivTabBlx = (ImageView) findViewById(R.id.ivTabBlx);
        ivTabInfo = (ImageView) findViewById(R.id.ivTabInfo);
        ivTabMine = (ImageView) findViewById(R.id.ivTabMine);

        tvTabMessage = (TextView) findViewById(R.id.tvTabMessage);
        tvTabCircle = (TextView) findViewById(R.id.tvTabCircle);
        tvTabBlx = (TextView) findViewById(R.id.tvTabBlx);
        tvTabInfo = (TextView) findViewById(R.id.tvTabInfo);
        tvTabMine = (TextView) findViewById(R.id.tvTabMine);

        frameLayout = (FrameLayout) findViewById(R.id.frame);
        // 设置点击事件监听
        llTabMessage.setOnClickListener(this);
        llTabCircle.setOnClickListener(this);
        llTabBlx.setOnClickListener(this);
        llTabInfo.setOnClickListener(this);
        llTabMine.setOnClickListener(this);
        // llTab gets the listener too, but a click with its id matches no case in singleClick and
        // does nothing.
        llTab.setOnClickListener(this);

        tabImageViews = new ArrayList<>();
        tabTextViews = new ArrayList<>();

        // 更新选中状态
        tabImageViews.add(ivTabMessage);
        tabImageViews.add(ivTabCircle);
        tabImageViews.add(ivTabBlx);
        tabImageViews.add(ivTabInfo);
        tabImageViews.add(ivTabMine);

        tabTextViews.add(tvTabMessage);
        tabTextViews.add(tvTabCircle);
        tabTextViews.add(tvTabBlx);
        tabTextViews.add(tvTabInfo);
        tabTextViews.add(tvTabMine);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void singleClick(View view) {
        // Each case calls refreshUi only when the tapped tab differs from currentIndex, so repeat
        // taps do not rerun the transaction, status bar setup or tracking.
        switch (view.getId()) {
            //消息
            case R.id.llTabMessage:
                if (currentIndex != 0) {
                    refreshUi(0);
                }
                break;
            //办事
            case R.id.llTabCircle:
                if (currentIndex != 1) {
                    refreshUi(1);
                }
                break;
            //便利信
            case R.id.llTabBlx:
                if (currentIndex != 2) {
                    refreshUi(2);
                }
                break;
            case R.id.llTabInfo:
                if (currentIndex != 3) {
                    refreshUi(3);
                }
                break;
            //我的
            case R.id.llTabMine:
                if (currentIndex != 4) {
                    refreshUi(4);
                }
                break;
        }
    }

    //刷新
    public void refreshUi(int pos) {
        //取消当前选中状态，如果是非活动状态
        if (currentIndex != 2) {
            // Index 2 has no selected state: neither the old nor the new tab's icon or label is
            // touched when it is the home tab. Example: going from 2 to 4 skips the deselect and
            // only selects index 4.
            tabImageViews.get(currentIndex).setSelected(false);
        }
        //设置新的选中状态
        if (pos != 2) {
            tabImageViews.get(pos).setSelected(true);
        }
        //取消当前状态的字颜色
        if (currentIndex != 2) {
            tabTextViews.get(currentIndex).setSelected(false);
        }
        //设置新状态的字颜色
        if (pos != 2) {
            tabTextViews.get(pos).setSelected(true);
        }

        // Home and mine draw under a transparent status bar with light icons; the other three tabs
        // get a white bar with dark icons.
        if (pos == 2 || pos == 4) {
            ImmersionBar
                    .with(MainActivity.this)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .init();
        } else {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.color_ffffff)
                    .statusBarDarkFont(true)
                    .init();
        }
        // GRAY_FLAG is stored by SplashActivity from a server setting. When true, the whole window
        // is drawn through a hardware layer whose color matrix has saturation 0 on the home tab,
        // which renders grayscale, and saturation 1 elsewhere, which leaves colors as they are;
        // when false the layer is left untouched.
        if (SharedPreferencesUtil.getBoolean(BlxApplication.applicationContext,
                "GRAY_FLAG", false)) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            if (pos == 2) {
                cm.setSaturation(0);
            } else {
                cm.setSaturation(1);
            }
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        // Shows the fragment at pos and hides the other four in one transaction; the list holds
        // five, so pos must be 0 to 4.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (i == pos) {
                transaction.show(fragmentList.get(i));
            } else {
                transaction.hide(fragmentList.get(i));
            }
        }
        transaction.commit();
        // 设置当前下标
        currentIndex = pos;
        // currentIndex is updated first because trackHomePage reads it rather than pos.
        trackHomePage();
    }

    /**
     * Sends an open event for the current tab only the first time that tab is shown, guarded by
     * its isTracked flag.
     */
    private void trackHomePage() {
        switch (currentIndex) {
            case 0:
                if (!isTrackedOne) {
                    isTrackedOne = true;
                    TrackingUtils.tracking("消息", "打开消息", "active_app", "");
                }
                break;
            case 1:
                if (!isTrackedTwo) {
                    isTrackedTwo = true;
                    TrackingUtils.tracking("办事", "打开办事", "active_app", "");
                }
                break;
            case 2:
                if (!isTrackedThree) {
                    isTrackedThree = true;
                    TrackingUtils.tracking("首页", "打开首页", "active_app", "");
                }
                break;
            case 3:
                if (!isTrackedFour) {
                    isTrackedFour = true;
                    TrackingUtils.tracking("情景", "打开情景", "active_app", "");
                }
                break;
            case 4:
                if (!isTrackedFive) {
                    isTrackedFive = true;
                    TrackingUtils.tracking("我的", "打开我的", "active_app", "");
                }
                break;
        }
    }


    /**
     * Set true by exit on the first back press and by handleMsg whenever mHandler delivers a
     * message.
     */
    private Boolean isExit = false;

    @Override
    protected void handleMsg(Message message) {
        // Any message on mHandler lands here, including the delayed one posted by exit.
        isExit = true;
    }

    /**
     * The first call shows a hint and posts message 0 after 2000 ms; a call while isExit is true
     * finishes every activity tracked by the application's lifecycle callbacks and then ends the
     * process.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.show("再按一次后退键退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {

            //杀死所有打开的Activity
            BlxApplication.mLifecycleCallbacks.finishAll();
            System.exit(0);
        }
    }


    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to exitWithKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first press always falls in the hint branch.
     */
    private long clickTime = 0;//记录第一次点击的时间

    private void exitWithKey() {
        // Example: a press at 10000 ms records the time; a second at 11500 ms is only 1500 ms
        // later, so the process ends, while one at 12500 ms shows the hint again and restarts the
        // window.
        if ((System.currentTimeMillis() - clickTime) > 2000) {
            ToastUtils.show("再按一次后退键退出程序");
            clickTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds all five tabs: the old fragments are removed, initFragment creates
        // and adds new ones, and the home tab is shown. currentIndex still names the tab shown
        // until now, so refreshUi can clear its selected state.
        fragmentManager.beginTransaction().remove(containerFragment)
                .remove(workFragment)
                .remove(blxFragment)
                .remove(sceneFragment)
                .remove(mineFragment2_0)
                .commit();
        initFragment();
        // 默认选中首页
        refreshUi(2);
    }

    /**
     * super is not called, so no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    /**
     * Packs the height under the key statusBarHeight for the message and home fragment arguments.
     */
    private Bundle getBundle(int statusBarHeight) {
        Bundle bundle = new Bundle();
        bundle.putInt("statusBarHeight", statusBarHeight);
        return bundle;
    }

    private AlertDialog alertDialog;

    /**
     * Passes this activity's mHandler to the application's location setup.
     */
    public void initLocation() {
        BlxApplication.getInstance().initLocation(mHandler);
    }


}

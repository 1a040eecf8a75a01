/*
 * Hosts the login screen as a two-page pager under a sliding tab strip, with one page for personal
 * login and one for legal-entity login. Both pages are SelfLoginFragment instances, told apart
 * only by their "flag" argument (0 and 1). initView builds the pages and wires the tabs. Selecting
 * a page asks that page to refresh its image-code UI. A new intent delivered to the running
 * activity returns the pager to the first page and reinitialises both forms.
 */
package cn.peldedor.bianlixing.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mainadapter.InfoViewPagerAdapter;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseFragmentActivity {
    private SlidingTabLayout slidingLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private ImageView ivBack;
    private InfoViewPagerAdapter pagerAdapter;
    private int count = 60;
    private SelfLoginFragment selfLoginFragment;
    private SelfLoginFragment legalLoginFragment;
    private long clickTime = 0;
    private RelativeLayout rootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void handleMsg(Message message) {

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        View statusBar = findViewById(R.id.statusbar);
        // Draws the layout full-screen under a transparent status bar with light icons, and pushes
        // the statusbar view down by the status bar height so the header clears it.
        ImmersionBar.with(this)
                .titleBarMarginTop(statusBar)
                .transparentStatusBar()
                .fullScreen(true)
                .statusBarDarkFont(false)
                .init();
        slidingLayout = findViewById(R.id.slidingLayout);
        viewPager = findViewById(R.id.loginViewpager);
        ivBack = findViewById(R.id.ivBack);
        rootView=findViewById(R.id.rootView);
        // Full-screen mode also extends under the navigation bar, so the root view gets bottom
        // padding equal to that bar's height to keep the forms above it.
        if (ImmersionBar.hasNavigationBar(this)) {
            rootView.setPadding(0,0,0,ImmersionBar.getNavigationBarHeight(this));
            rootView.requestLayout();
        }
        // The adapter receives titles and fragments as parallel lists, so index 0 is personal
        // login and index 1 is legal-entity login in both.
        List<String> titles = new ArrayList<>();
        titles.add("个人登录");
        titles.add("法人登录");
        fragments = new ArrayList<>();
        selfLoginFragment = new SelfLoginFragment();
        Bundle selfArgs = new Bundle();
        selfArgs.putInt("flag", 0);
        selfLoginFragment.setArguments(selfArgs);
        legalLoginFragment = new SelfLoginFragment();
        Bundle legalArgs = new Bundle();
        legalArgs.putInt("flag", 1);
        legalLoginFragment.setArguments(legalArgs);
        fragments.add(selfLoginFragment);
        fragments.add(legalLoginFragment);
        pagerAdapter = new InfoViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        slidingLayout.setViewPager(viewPager);

        ivBack.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 is the personal form and any other position is the legal-entity one.
                // initView assigns both fields before this listener is added.
                if (position == 0) {
                    if (selfLoginFragment != null) {
                        selfLoginFragment.refreshImgCodeUi();
                    }
                } else {
                    if (legalLoginFragment != null) {
                        legalLoginFragment.refreshImgCodeUi();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void singleClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    /**
     * Relies on initView having created both fragments. It resets the pager to personal login and
     * calls initUI on both forms, so a relaunch shows them fresh.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        viewPager.setCurrentItem(0);
        selfLoginFragment.initUI();
        legalLoginFragment.initUI();

    }
}

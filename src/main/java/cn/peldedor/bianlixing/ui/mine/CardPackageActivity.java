/*
 * Shows a two-tab screen: a ViewPager with PapersFragment and CouponFragment, titled "证件" and
 * "卡券", driven by a SlidingTabLayout. The header text can be replaced through the "title" extra,
 * and the back icon finishes the activity.
 */
package cn.peldedor.bianlixing.ui.mine;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mainadapter.InfoViewPagerAdapter;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class CardPackageActivity extends BaseFragmentActivity {
    private ImageView ivBack;
    private TextView tvTitle;
    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;

    private List<String> titles;
    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_package;
    }

    @Override
    protected void singleClick(View view) {
        if (view.getId() == R.id.ivBack) {
            finish();
        }
    }

    @Override
    protected void initView() {
        View view = findViewById(R.id.statusbar);
        ImmersionBar.with(this)
                .statusBarView(view)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true)
                .init();

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tvTitle);
        slidingTabLayout = findViewById(R.id.slidingLayout);
        viewPager = findViewById(R.id.viewPager);

        // titles and fragments are matched by index, so the order of the adds sets the tab order.
        titles = new ArrayList<>();
        titles.add("证件");
        titles.add("卡券");

        fragments = new ArrayList<>();
        fragments.add(new PapersFragment());
        fragments.add(new CouponFragment());

        // The tab layout builds its tabs from the pager's adapter, so the adapter must be set
        // before setViewPager.
        viewPager.setAdapter(new InfoViewPagerAdapter(getSupportFragmentManager(), titles, fragments));
        slidingTabLayout.setViewPager(viewPager);

        // The title changes only when the "title" extra is present; otherwise the layout's own
        // text stays.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("title")) {
                tvTitle.setText(intent.getStringExtra("title"));
            }
        }

    }

    /**
     * No messages are handled; this screen posts none.
     */
    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initData() {

    }
}

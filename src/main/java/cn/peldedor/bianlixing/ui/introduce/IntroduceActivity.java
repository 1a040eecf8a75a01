/*
 * Shows a three-page introduction in a full-screen ViewPager2 with a row of three dots beneath it.
 * initView builds the three fragments, of which only the last carries the button to continue,
 * creates the dots with the first highlighted, and registers a page callback that moves the
 * highlight to the selected page. The pager adapter serves the prebuilt fragments from the shared
 * list, and the AutoSize hooks at the end scale the screen by its height.
 */
package cn.peldedor.bianlixing.ui.introduce;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragmentActivity;
import cn.peldedor.bianlixing.ui.view.CircleView2;

import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;
import me.jessyan.autosize.utils.AutoSizeUtils;

public class IntroduceActivity extends BaseFragmentActivity implements CustomAdapt {
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    private LinearLayout llDots;
    private RelativeLayout rlRoot;

    @Override
    protected void singleClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_introduce;
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {
        // Makes the status bar transparent and lets the layout run full screen, behind the system
        // bars.
        ImmersionBar.with(this).transparentStatusBar().fullScreen(true).init();

        viewPager = (ViewPager2) findViewById(R.id.viewPager);
        llDots = (LinearLayout) findViewById(R.id.llDots);
        rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
        // Full-screen mode lets content extend behind the navigation bar, so when one is present
        // the root gets bottom padding equal to its height.
        if (ImmersionBar.hasNavigationBar(this)) {
            rlRoot.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this));
            rlRoot.requestLayout();
        }

        // Page keys 0 to 2 pick each fragment's image; only the third fragment shows the go-next
        // button, and the order of this list is the page order.
        fragments = new ArrayList<>();
        fragments.add(IntroduceFragment.newInstance("0", false));
        fragments.add(IntroduceFragment.newInstance("1", false));
        fragments.add(IntroduceFragment.newInstance("2", true));

        // All three dots share one LayoutParams: each is 12 by 12 dp with a 19 dp left margin,
        // converted to pixels by AutoSize.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AutoSizeUtils.dp2px(mContext, 12), AutoSizeUtils.dp2px(mContext, 12));
        layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 19), 0, 0, 0);
        CircleView2 dotOne = new CircleView2(mContext);
        CircleView2 dotTwo = new CircleView2(mContext);
        CircleView2 dotThree = new CircleView2(mContext);
        dotOne.setLayoutParams(layoutParams);
        dotTwo.setLayoutParams(layoutParams);
        dotThree.setLayoutParams(layoutParams);
        // The first dot starts highlighted because the pager opens on page 0; the other two take
        // the dim color.
        dotOne.setBackgroundColorRes(R.color.color_079CFB);
        dotTwo.setBackgroundColorRes(R.color.color_DFDFDF);
        dotThree.setBackgroundColorRes(R.color.color_DFDFDF);
        llDots.addView(dotOne);
        llDots.addView(dotTwo);
        llDots.addView(dotThree);

        // The callback keeps exactly one dot in the highlight color.
        viewPager.setAdapter(new MyPagerAdapter(this));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The scroll and scroll-state hooks only call the base class; only onPageSelected
                // changes the dots.
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 1, for example, highlights dot two and dims dots one and three; every
                // position above 1 falls to the last branch, which with three pages means page 2
                // only.
                if (position == 0) {
                    dotOne.setBackgroundColorRes(R.color.color_079CFB);
                    dotTwo.setBackgroundColorRes(R.color.color_DFDFDF);
                    dotThree.setBackgroundColorRes(R.color.color_DFDFDF);
                } else if (position == 1) {
                    dotTwo.setBackgroundColorRes(R.color.color_079CFB);
                    dotOne.setBackgroundColorRes(R.color.color_DFDFDF);
                    dotThree.setBackgroundColorRes(R.color.color_DFDFDF);
                } else {
                    dotThree.setBackgroundColorRes(R.color.color_079CFB);
                    dotOne.setBackgroundColorRes(R.color.color_DFDFDF);
                    dotTwo.setBackgroundColorRes(R.color.color_DFDFDF);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        // The design height in dp from which AutoSize scales this screen's layout sizes.
        return 667;
    }

    /**
     * Serves pages from the fragments list, so the page count is that list's size, three here.
     */
    class MyPagerAdapter extends FragmentStateAdapter {

        public MyPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Hands back the instance built in initView rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }
    }
}

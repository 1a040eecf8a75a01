/*
 * Hosts the message section: a ViewPager2 with a system-message tab and an application-message
 * tab, linked to a TabLayout. A search bar opens MessageSearchActivity for the current tab's
 * category. onCreate stores the newest instance in a static field so child pages can reach it
 * through getInstance. reload returns the pager to its first tab.
 */
package cn.peldedor.bianlixing.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.ui.group.adapter.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息==消息容器
 */
public class MessageContainerFragment extends BaseFragment {
    /**
     * Set in onCreate and never cleared, so it refers to the most recently created instance and is
     * null until one is created.
     */
    private static MessageContainerFragment instance;
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    private List<String> titles;
    private ViewPagerAdapter adapter;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout layout;
    private View statusBar;

    public static MessageContainerFragment getInstance() {
        return instance;
    }
    public static MessageContainerFragment newInstance(String param1, String param2) {
        MessageContainerFragment fragment = new MessageContainerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        instance = this;
    }

    @Override
    protected void initData() {
    }
    @Override
    protected void initView() {
        // The spacer height comes from the statusBarHeight argument and falls back to 0 when the
        // arguments lack it.
        int statusBarHeight = getArguments().getInt("statusBarHeight", 0);
        statusBar = rootView.findViewById(R.id.statusBar);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBar.setLayoutParams(layoutParams);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.view_pager);
        layout = rootView.findViewById(R.id.rlSearch);
        layout.setOnClickListener(this);
        fragments = new ArrayList<>();
        adapter = new ViewPagerAdapter(getActivity(), fragments);
        viewPager.setAdapter(adapter);
        titles = new ArrayList<>();
        // Fragments and titles are filled in the same order because the mediator labels each tab
        // from titles at its position: 0 is system, 1 is application.
        fragments.add(SystemMessageFragment.newInstance("", ""));
        fragments.add(AppMessageFragment.newInstance("", ""));
        titles.add("系统消息");
        titles.add("应用消息");
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(titles.get(position))
        ).attach();
    }
    @Override
    protected void singleClick(@NonNull View view) {
        if (view.getId() == R.id.rlSearch) {
            Intent intent = new Intent(getContext(), MessageSearchActivity.class);
            String value = "";
            // Maps the visible tab to the category sent to search: tab 0 sends 01 and tab 1 sends
            // 02, the same category AppMessageFragment uses for its list. Any other position sends
            // an empty string.
            switch (viewPager.getCurrentItem()) {
                case 0:
                    // 系统
                    value = "01";
                    break;
                case 1:
                    // 应用
                    value = "02";
                    break;
            }
            Log.e("Fragment", "value--" + value);
            intent.putExtra("value", value);
            startActivity(intent);
        }
    }
    @Override
    protected void handleMsg(@NonNull Message message) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message_container;
    }

    /**
     * Does nothing before initView has created the pager. AppMessageFragment calls this when it
     * finds no login, so the section opens on the first tab.
     */
    public void reload() {
        if (viewPager != null) {
            Log.e("Fragment", "reload-in");
            viewPager.setCurrentItem(0);
        }
    }
}

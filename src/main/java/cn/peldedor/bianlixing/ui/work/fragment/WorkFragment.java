/*
 * Shows two tab pages of WorkSubFragment in a ViewPager with a SlidingTabLayout, plus a search
 * entry and a city picker above them. Picking a city in PickLocationActivity returns a
 * GetPositionRsp. The result updates the shown city, the static code and the stored area name,
 * then reloads each page so its next request uses the new code. Search and the pages' details read
 * code at click time. Search opens only once checkLoginInfo finds a stored uuid.
 */
package cn.peldedor.bianlixing.ui.work.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import cn.peldedor.bianlixing.BlxApplication;
import cn.peldedor.bianlixing.R;
import cn.peldedor.bianlixing.adapter.mainadapter.InfoViewPagerAdapter;
import cn.peldedor.bianlixing.base.BaseFragment;
import cn.peldedor.bianlixing.bean.GetPositionRsp;
import cn.peldedor.bianlixing.ui.blx_web.PickLocationActivity;
import cn.peldedor.bianlixing.ui.login.LoginActivity;
import cn.peldedor.bianlixing.ui.search.BlxSearchActivity2_0;
import cn.peldedor.bianlixing.utils.SharedPreferencesUtil;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment {

    private List<TextView> textViews;
    /**
     * Taken from the parent's manager in initView and used only for the hide/show transaction in
     * replaceFragment, while the pager itself is driven by the child manager.
     */
    FragmentManager fragmentManager;
    /**
     * Index 0 holds the "01" page and index 1 the "02" page, in the same order as titles.
     * onActivityResult casts every entry to WorkSubFragment, so only those may be added.
     */
    private List<Fragment> fragments;
    /**
     * Area code shared across screens. WorkSubFragment reads it for requests and detail intents,
     * and onActivityResult overwrites it with the picked city's code. Being static, it outlives
     * this fragment instance; initView sets it back to the default with the shown city.
     */
    public static String code = "130500000000";
    private TextView tvCity;

    public WorkFragment(){super();}
    public static WorkFragment newInstance() {
        return new WorkFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work;
    }


    @Override
    protected void handleMsg(Message msg) {

    }

    @Override
    protected void initView() {

        ViewPager myViewPager = rootView.findViewById(R.id.viewPager);
        SlidingTabLayout slidingTabLayout = rootView.findViewById(R.id.tabLayout);
        TextView search = rootView.findViewById(R.id.query);

        textViews = new ArrayList<>();

        search.setOnClickListener(this);
        tvCity = rootView.findViewById(R.id.cityText);
        tvCity.setOnClickListener(this);

        fragmentManager = getParentFragmentManager();

        // Each string becomes that page's serviceType, which it sends in its requests and detail
        // intents.
        WorkSubFragment enterpriseFragment = WorkSubFragment.newInstance("02");
        WorkSubFragment individualFragment = WorkSubFragment.newInstance("01");

        fragments = new ArrayList<>();

        fragments.add(individualFragment);
        fragments.add(enterpriseFragment);

        List<String> titles = new ArrayList<>();
        titles.add("个人全生命周期");
        titles.add("企业全生命周期");

        // Tab titles and pages are paired by position, so titles and fragments must stay the same
        // length and order.
        InfoViewPagerAdapter infoViewPagerAdapter = new InfoViewPagerAdapter(getChildFragmentManager(), titles, fragments);

        myViewPager.setAdapter(infoViewPagerAdapter);

        slidingTabLayout.setViewPager(myViewPager);

        // Resets the stored area name and the area code every time the view is built, before any
        // pick from PickLocationActivity, so both match the city the layout shows.
        SharedPreferencesUtil.putString(BlxApplication.applicationContext, "AREA_NAME", "邢台市");
        code = "130500000000";

    }


    @Override
    protected void singleClick(View v) {
        switch (v.getId()) {
            case R.id.query:
                // True means no stored uuid, and LoginActivity has already been started, so the
                // search screen opens only for a stored user.
                boolean noLogin = checkLoginInfo();
                if (!noLogin) {
                    Intent intent = new Intent(getContext(), BlxSearchActivity2_0.class);
                    intent.putExtra("areaCode", code);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
                break;
            case R.id.cityText:
                Intent i = new Intent(getContext(), PickLocationActivity.class);
                // Request code 99 is the one onActivityResult accepts; any other code would make
                // the picked city be ignored.
                startActivityForResult(i, 99);
                break;

            default:
                if (v instanceof TextView) {
                    TextView view = (TextView) v;
                    setSelectedState(view);
                    replaceFragment(view);
                }
        }

    }

    /**
     * Selects exactly the view equal to tv and clears the selected state of every other view in
     * textViews.
     */
    private void setSelectedState(TextView tv) {
        for (TextView textView : textViews) {
            if (textView.equals(tv)) {
                textView.setSelected(true);
            }else {
                textView.setSelected(false);
            }

        }
    }

    /**
     * Hides the first fragment whose position differs from index and shows the one at index. With
     * two fragments and index 1, curFragments is [fragments[0]], so page 0 is hidden and page 1
     * shown.
     */
    private void replaceFragment(TextView textView) {
        int index = textViews.indexOf(textView);
        Log.i("WorkFragment", "index--" + index);

        List<Fragment> curFragments = new ArrayList<>();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                continue;
            }
            curFragments.add(fragments.get(i));
        }
        Log.i("WorkFragment", "size--" + curFragments.size());
        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .hide(curFragments.get(0))
                .show(fragments.get(index));
        transaction.commit();

    }

    @Override
    protected void initData() {

    }


    @Override
    public boolean checkLoginInfo() {
        // A missing uuid falls back to "", so an empty stored value and no value both count as
        // logged out.
        String uuid = SharedPreferencesUtil.getString(BlxApplication.applicationContext, "uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        }
        return TextUtils.isEmpty(uuid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code sent in singleClick and result 101 must match, so other results
        // leave city and code unchanged.
        if (requestCode == 99 && resultCode == 101) {
            if (null != data && data.hasExtra("data")) {
                GetPositionRsp positions = (GetPositionRsp) data.getSerializableExtra("data");
                if(positions != null) {
                    tvCity.setText(positions.getName() + ">");
                    // Set before the pages reload, because WorkSubFragment.getData reads
                    // WorkFragment.code when it builds the request.
                    WorkFragment.code = positions.getCode();
                    SharedPreferencesUtil.putString(BlxApplication.applicationContext, "AREA_NAME", positions.getName());

                    for (Fragment fragment: fragments) {
                        WorkSubFragment item = (WorkSubFragment)fragment;
                        item.reload();
                    }

                    Log.e("blx", "cityText2" + positions);
                }

            }
        }
    }
}

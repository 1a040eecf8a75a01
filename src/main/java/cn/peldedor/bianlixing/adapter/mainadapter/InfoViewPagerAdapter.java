/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists given at
 * construction. Page i shows infoFragmentList[i] under titles[i].
 */
package cn.peldedor.bianlixing.adapter.mainadapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class InfoViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> infoFragmentList;
    private List<String> titles;

    /**
     * Leaves both lists null, so the pager counts zero pages until another adapter is set.
     */
    public InfoViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public InfoViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> infoFragmentList) {
        super(fm);
        this.titles = titles;
        this.infoFragmentList = infoFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return infoFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list, as the one-argument constructor leaves it, gives an empty pager instead of
        // failing.
        return infoFragmentList == null ? 0 : infoFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs an entry at every fragment position; a shorter list throws here.
        return titles.get(position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE marks every page as changed on notifyDataSetChanged, so the pager
        // recreates all of its fragments.
        return POSITION_NONE;
    }
}

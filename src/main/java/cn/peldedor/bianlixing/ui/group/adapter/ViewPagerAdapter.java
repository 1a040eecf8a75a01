/*
 * ViewPager2 adapter that hands out fragments straight from a list held by reference. The list's
 * owner controls its contents and must notify the adapter of changes.
 */
package cn.peldedor.bianlixing.ui.group.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * ViewPager2 pages taken from the caller's fragment list (read live, so later additions show after
 * a data change).
 */
public class ViewPagerAdapter extends FragmentStateAdapter {

    private final List<Fragment> fragments;

    public ViewPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the same Fragment instance for a position every time it is asked.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the pager shows no pages.
        return fragments == null ? 0 : fragments.size();
    }
}

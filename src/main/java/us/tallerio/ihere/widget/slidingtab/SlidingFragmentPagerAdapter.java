/*
 * Serves pages, titles and indicator colours from one list of tab items, all looked up by
 * position. The pager and a SlidingTabLayout using this adapter as its colorizer therefore stay in
 * step.
 */
package us.tallerio.ihere.widget.slidingtab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per tab; the tab's colour is its indicator colour in the tab strip.
 */
public class SlidingFragmentPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabColorizer {
    private final List<TabItem> tabs;

    public SlidingFragmentPagerAdapter(List<TabItem> tabs, FragmentManager fm) {
        super(fm);
        this.tabs = tabs;
    }

    public TabItem getTabItem(int position) {
        return tabs.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet.
        return tabs.get(position).getFragmentProvider().getFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public int getIndicatorColor(int position) {
        return tabs.get(position).getColor();
    }
}

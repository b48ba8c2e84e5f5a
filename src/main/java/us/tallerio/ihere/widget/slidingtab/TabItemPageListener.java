/*
 * Turns ViewPager page selections into selection calls on the tabs' FragmentProviders, remembering
 * the last selected index so each change reaches just the provider left and the provider chosen.
 */
package us.tallerio.ihere.widget.slidingtab;

import android.support.v4.view.ViewPager;

/**
 * Tells the tab left and the tab selected about the change.
 */
public class TabItemPageListener extends ViewPager.SimpleOnPageChangeListener {
    private final SlidingFragmentPagerAdapter adapter;
    /**
     * Starts at 0, so page 0 counts as selected before any callback, and a first selection of page
     * 0 does nothing.
     */
    private int selected;

    public TabItemPageListener(SlidingFragmentPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(int position) {
        if (position == selected) {
            return;
        }
        // The old tab is told before selected is overwritten, since afterwards its index is gone.
        adapter.getTabItem(selected).getFragmentProvider().onSelectionChanged(false);
        selected = position;
        adapter.getTabItem(position).getFragmentProvider().onSelectionChanged(true);
    }
}

package us.tallerio.ihere.widget.slidingtab;

import android.support.v4.app.Fragment;

/**
 * Makes the fragment of one tab and hears when the tab is selected or left.
 */
public interface FragmentProvider {
    Fragment getFragment();

    void onSelectionChanged(boolean selected);
}

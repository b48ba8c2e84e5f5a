/*
 * Binds the main screen's views to the activity's fields and wires the help view's click to the
 * activity, for ButterKnife to run when the activity injects itself. inject looks up each id in
 * the source, casts the view to the field's type and stores it. reset nulls the seven view fields
 * that inject set.
 */
package us.tallerio.ihere.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MainActivity$$ViewInjector<T extends us.tallerio.ihere.ui.main.MainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string appears in the error raised when the id is missing or the view cannot
    // be cast, naming the field that needed it.
    view = finder.findRequiredView(source, R.id.too_bar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.too_bar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.main_viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.main_viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.main_slidingTab, "field 'mSlidingTabLayout'");
    target.mSlidingTabLayout = finder.castView(view, R.id.main_slidingTab, "field 'mSlidingTabLayout'");
    view = finder.findRequiredView(source, R.id.main_dragLayout, "field 'dragLayout'");
    target.dragLayout = finder.castView(view, R.id.main_dragLayout, "field 'dragLayout'");
    view = finder.findRequiredView(source, R.id.main_mainContent, "field 'mainContentLayout'");
    target.mainContentLayout = finder.castView(view, R.id.main_mainContent, "field 'mainContentLayout'");
    view = finder.findRequiredView(source, R.id.main_deviceList, "field 'deviceRecyclerView'");
    target.deviceRecyclerView = finder.castView(view, R.id.main_deviceList, "field 'deviceRecyclerView'");
    view = finder.findRequiredView(source, R.id.main_version, "field 'versionView'");
    target.versionView = finder.castView(view, R.id.main_version, "field 'versionView'");
    // The help view is looked up only to attach a listener, so no field holds it and reset has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.main_help, "method 'onHelpClicked'");
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap calls onHelpClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onHelpClicked();
        }
      });
  }

  /**
   * Nulls the same fields inject assigned, in the same order, so the activity keeps no view
   * references after teardown.
   */
  @Override public void reset(T target) {
    target.mToolbar = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
    target.dragLayout = null;
    target.mainContentLayout = null;
    target.deviceRecyclerView = null;
    target.versionView = null;
  }
}

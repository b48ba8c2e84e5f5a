/*
 * Fills ClickFragment's grid and version-hint fields from the inflated view by id and nulls them
 * in reset; findRequiredView throws if an id is missing from the layout.
 */
package us.tallerio.ihere.ui.click;

import android.view.View;

import butterknife.ButterKnife;

public class ClickFragment$$ViewInjector<T extends us.tallerio.ihere.ui.click.ClickFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, us.tallerio.ihere.R.id.list_function_find, "field 'mFunctionGrid'");
    target.mFunctionGrid = finder.castView(view, us.tallerio.ihere.R.id.list_function_find, "field 'mFunctionGrid'");
    view = finder.findRequiredView(source, us.tallerio.ihere.R.id.version_hint, "field 'mVersionHint'");
    // The version hint is a plain View field, so no cast is needed.
    target.mVersionHint = view;
  }

  @Override public void reset(T target) {
    target.mFunctionGrid = null;
    target.mVersionHint = null;
  }
}

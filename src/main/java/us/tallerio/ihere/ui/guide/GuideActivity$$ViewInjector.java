/*
 * Binds GuideActivity's indicatorLayout to the view with id guide_indicator and clears it on
 * reset.
 */
package us.tallerio.ihere.ui.guide;

import android.view.View;

import butterknife.ButterKnife;

import us.tallerio.ihere.R;

public class GuideActivity$$ViewInjector<T extends us.tallerio.ihere.ui.guide.GuideActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and castView converts the view to the
        // field's type.
        view = finder.findRequiredView(source, R.id.guide_indicator, "field 'indicatorLayout'");
        target.indicatorLayout = finder.castView(view, R.id.guide_indicator, "field 'indicatorLayout'");
    }

    @Override
    public void reset(T target) {
        target.indicatorLayout = null;
    }
}

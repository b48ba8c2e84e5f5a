/*
 * Binds GuidePageOneFragment's circle, circleBg and ihere fields to views found in the given
 * source, and makes a click on guide_one_container call flipPage. reset clears the three fields.
 */
package us.tallerio.ihere.ui.guide;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class GuidePageOneFragment$$ViewInjector<T extends us.tallerio.ihere.ui.guide.GuidePageOneFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.guide_one_img, "field 'circle'");
        target.circle = finder.castView(view, R.id.guide_one_img, "field 'circle'");

        view = finder.findRequiredView(source, R.id.guide_one_bg, "field 'circleBg'");
        target.circleBg = finder.castView(view, R.id.guide_one_bg, "field 'circleBg'");

        view = finder.findRequiredView(source, R.id.guide_ihere, "field 'ihere'");
        // ihere is declared as a plain View, so no cast is needed.
        target.ihere = view;

        view = finder.findRequiredView(source, R.id.guide_one_container, "method 'flipPage'");
        // DebouncingOnClickListener drops repeat clicks until the main thread has handled the
        // first, so a quick double tap yields one flipPage.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View clicked
            ) {
                target.flipPage();
            }
        });
    }

    @Override
    public void reset(T target) {
        target.circle = null;
        target.circleBg = null;
        target.ihere = null;
    }
}

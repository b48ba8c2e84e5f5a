package us.tallerio.ihere.ui.camerashutter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

/**
 * Binds only the click handler and keeps no view fields, so reset has nothing to clear.
 */
public class GuideDialog$$ViewInjector<T extends GuideDialog> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_shutter_guide_container, "method 'okClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.okClick();
        }
      });
  }

  @Override public void reset(T target) {
  }
}

/*
 * Binds DeviceViewHolder's views for ButterKnife. inject looks up the required image and name
 * views, casts them into imageView and nameView, and sends debounced image clicks to
 * onItemClicked. reset nulls both fields, so the holder drops its view references.
 */
package us.tallerio.ihere.ui.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class DeviceViewHolder$$ViewInjector<T extends us.tallerio.ihere.ui.main.DeviceViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The image view both fills a field and takes the click, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.list_item_device_img, "field 'imageView' and method 'onItemClicked'");
    target.imageView = finder.castView(view, R.id.list_item_device_img, "field 'imageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onItemClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.list_item_device_name, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.list_item_device_name, "field 'nameView'");
  }

  @Override public void reset(T target) {
    target.imageView = null;
    target.nameView = null;
  }
}

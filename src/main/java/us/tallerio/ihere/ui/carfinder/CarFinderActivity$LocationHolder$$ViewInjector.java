/*
 * Fills the four TextView fields of a LocationHolder from a row view, and clears them again on
 * reset. Each id is required and cast to TextView, so a row layout that lacks one of them, or
 * holds another view type under it, makes inject throw with the field name in its message.
 */
package us.tallerio.ihere.ui.carfinder;

import android.view.View;

import butterknife.ButterKnife;

import us.tallerio.ihere.R;

public class CarFinderActivity$LocationHolder$$ViewInjector<T extends us.tallerio.ihere.ui.carfinder.CarFinderActivity.LocationHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_carfinder_lat, "field 'lat'");
    target.lat = finder.castView(view, R.id.item_carfinder_lat, "field 'lat'");
    view = finder.findRequiredView(source, R.id.item_carfinder_lng, "field 'lng'");
    target.lng = finder.castView(view, R.id.item_carfinder_lng, "field 'lng'");
    view = finder.findRequiredView(source, R.id.item_carfinder_time, "field 'time'");
    target.time = finder.castView(view, R.id.item_carfinder_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.item_carfinder_accuracy, "field 'accuracy'");
    target.accuracy = finder.castView(view, R.id.item_carfinder_accuracy, "field 'accuracy'");
  }

  /**
   * After this, bindHolder would fail on the null fields, so the holder must not be bound again.
   */
  @Override public void reset(T target) {
    target.lat = null;
    target.lng = null;
    target.time = null;
    target.accuracy = null;
  }
}

/*
 * Binds CarFinderActivity's view fields to views in its layout, wires one click handler, and
 * clears those fields again on reset. inject looks up each id in source through the Finder, casts
 * the view to the field's type and stores it in target. Every lookup is required, so a missing id
 * or a view of the wrong type throws, with the quoted field name in the message. The update
 * button's click is routed to target.toUpdateGoogleService.
 */
package us.tallerio.ihere.ui.carfinder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class CarFinderActivity$$ViewInjector<T extends us.tallerio.ihere.ui.carfinder.CarFinderActivity> implements ButterKnife.Injector<T> {
  /**
   * target is final so the anonymous click listener can still reach it after inject returns.
   * Fields are assigned in order, so a failure part-way leaves the earlier fields already set.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.true_north_finder, "field 'trueNorthView'");
    target.trueNorthView = finder.castView(view, R.id.true_north_finder, "field 'trueNorthView'");
    view = finder.findRequiredView(source, R.id.mag_north_finder, "field 'magNorthView'");
    target.magNorthView = finder.castView(view, R.id.mag_north_finder, "field 'magNorthView'");
    view = finder.findRequiredView(source, R.id.declination_finder, "field 'declinationView'");
    target.declinationView = finder.castView(view, R.id.declination_finder, "field 'declinationView'");
    view = finder.findRequiredView(source, R.id.bearing_find, "field 'bearingView'");
    target.bearingView = finder.castView(view, R.id.bearing_find, "field 'bearingView'");
    view = finder.findRequiredView(source, R.id.rotation_find, "field 'rotationView'");
    target.rotationView = finder.castView(view, R.id.rotation_find, "field 'rotationView'");
    view = finder.findRequiredView(source, R.id.current_location, "field 'currLocation'");
    target.currLocation = finder.castView(view, R.id.current_location, "field 'currLocation'");
    view = finder.findRequiredView(source, R.id.last_location, "field 'lastLocation'");
    target.lastLocation = finder.castView(view, R.id.last_location, "field 'lastLocation'");
    view = finder.findRequiredView(source, R.id.need_calibrate, "field 'needCalibrate'");
    target.needCalibrate = finder.castView(view, R.id.need_calibrate, "field 'needCalibrate'");
    view = finder.findRequiredView(source, R.id.animator_finder, "field 'viewAnimator'");
    target.viewAnimator = finder.castView(view, R.id.animator_finder, "field 'viewAnimator'");
    view = finder.findRequiredView(source, R.id.carfinder_debug_stub, "field 'debugLocationStub'");
    target.debugLocationStub = finder.castView(view, R.id.carfinder_debug_stub, "field 'debugLocationStub'");
    view = finder.findRequiredView(source, R.id.car_finder_title, "field 'clickTitleLayout'");
    target.clickTitleLayout = finder.castView(view, R.id.car_finder_title, "field 'clickTitleLayout'");
    view = finder.findRequiredView(source, R.id.distance_finder, "field 'mDistanceView'");
    target.mDistanceView = finder.castView(view, R.id.distance_finder, "field 'mDistanceView'");
    view = finder.findRequiredView(source, R.id.distance_unit, "field 'mDistanceUnit'");
    target.mDistanceUnit = finder.castView(view, R.id.distance_unit, "field 'mDistanceUnit'");
    view = finder.findRequiredView(source, R.id.compass_car_finder, "field 'mArrowView'");
    target.mArrowView = finder.castView(view, R.id.compass_car_finder, "field 'mArrowView'");
    view = finder.findRequiredView(source, R.id.update_google_layout_finder, "field 'mGoogleNotUpdatedView'");
    // The field is declared as a plain View, so it is stored without going through castView.
    target.mGoogleNotUpdatedView = view;
    // This view is looked up only to attach the listener; no field keeps a reference to it.
    view = finder.findRequiredView(source, R.id.update_google_finder, "method 'toUpdateGoogleService'");
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled, so a quick double tap calls toUpdateGoogleService once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.toUpdateGoogleService();
        }
      });
  }

  /**
   * Nulls every field that inject assigned; the click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    target.trueNorthView = null;
    target.magNorthView = null;
    target.declinationView = null;
    target.bearingView = null;
    target.rotationView = null;
    target.currLocation = null;
    target.lastLocation = null;
    target.needCalibrate = null;
    target.viewAnimator = null;
    target.debugLocationStub = null;
    target.clickTitleLayout = null;
    target.mDistanceView = null;
    target.mDistanceUnit = null;
    target.mArrowView = null;
    target.mGoogleNotUpdatedView = null;
  }
}

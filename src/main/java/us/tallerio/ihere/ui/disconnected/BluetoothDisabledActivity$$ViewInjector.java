/*
 * Connects the activity_bluetooth view of a BluetoothDisabledActivity to its turnOnBluetooth
 * method through a debouncing click listener. inject must run after the layout is set, because
 * findRequiredView fails when the id is absent. reset has nothing to clear, since no fields are
 * bound.
 */
package us.tallerio.ihere.ui.disconnected;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class BluetoothDisabledActivity$$ViewInjector<T extends BluetoothDisabledActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.activity_bluetooth, "method 'turnOnBluetooth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.turnOnBluetooth();
        }
      });
  }

  @Override public void reset(T target) {
  }
}

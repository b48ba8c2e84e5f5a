/*
 * Binds the views of a FindFragment layout to its package-visible fields and attaches three
 * listeners: a long click on the avatar calls switchFindAndLost, and debounced clicks on the find
 * button and the move-to-mark button call onFindClicked and onAvatarClick. Every lookup goes
 * through findRequiredView, so a single missing id makes the whole injection fail. castView
 * converts each view to the declared type of its field. reset nulls every bound field, so the
 * fragment holds no views once its layout is released; it does not remove the listeners.
 */
package us.tallerio.ihere.ui.find;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class FindFragment$$ViewInjector<T extends us.tallerio.ihere.ui.find.FindFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.find_radar, "field 'radarView'");
    target.radarView = finder.castView(view, R.id.find_radar, "field 'radarView'");
    // One view serves both as a field and as a long-click target, so it is cast into the field
    // first and then given the listener.
    view = finder.findRequiredView(source, R.id.find_avatar, "field 'avatarView' and method 'switchFindAndLost'");
    target.avatarView = finder.castView(view, R.id.find_avatar, "field 'avatarView'");
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override public boolean onLongClick(
          View p0
        ) {
          // The long click counts as consumed only when switchFindAndLost returns true.
          return target.switchFindAndLost();
        }
      });
    view = finder.findRequiredView(source, R.id.find_switch, "field 'viewSwitcher'");
    target.viewSwitcher = finder.castView(view, R.id.find_switch, "field 'viewSwitcher'");
    // lostMessageView and lostAvatarBackground are declared as plain View, so they are assigned
    // without a cast.
    view = finder.findRequiredView(source, R.id.lost_message, "field 'lostMessageView'");
    target.lostMessageView = view;
    view = finder.findRequiredView(source, R.id.lost_avatar_bg, "field 'lostAvatarBackground'");
    target.lostAvatarBackground = view;
    view = finder.findRequiredView(source, R.id.lost_address, "field 'addressView'");
    target.addressView = finder.castView(view, R.id.lost_address, "field 'addressView'");
    view = finder.findRequiredView(source, R.id.lost_time, "field 'lostTimeView'");
    target.lostTimeView = finder.castView(view, R.id.lost_time, "field 'lostTimeView'");
    view = finder.findRequiredView(source, R.id.find_findBtn, "field 'findButton' and method 'onFindClicked'");
    target.findButton = finder.castView(view, R.id.find_findBtn, "field 'findButton'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFindClicked();
        }
      });
    view = finder.findRequiredView(source, R.id.lost_address_separator, "field 'addressSeparator'");
    target.addressSeparator = finder.castView(view, R.id.lost_address_separator, "field 'addressSeparator'");
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    // The move-to-mark button is looked up only for its click handler and has no field.
    view = finder.findRequiredView(source, R.id.lost_btn_move_to_mark, "method 'onAvatarClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatarClick();
        }
      });
  }

  /**
   * The move-to-mark button has no field, so reset has nothing to clear for it.
   */
  @Override public void reset(T target) {
    target.radarView = null;
    target.avatarView = null;
    target.viewSwitcher = null;
    target.lostMessageView = null;
    target.lostAvatarBackground = null;
    target.addressView = null;
    target.lostTimeView = null;
    target.findButton = null;
    target.addressSeparator = null;
    target.mMapView = null;
  }
}

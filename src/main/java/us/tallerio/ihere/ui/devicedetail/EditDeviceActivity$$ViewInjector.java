/*
 * Binds EditDeviceActivity's views. inject finds each required id in the activity, casts it to the
 * field's declared type, and attaches debounced click listeners that call the activity's handlers.
 * Both the name text field and the name row call switchNameView, so tapping either one raises the
 * keyboard. reset nulls the seven stored fields but leaves the click listeners attached.
 */
package us.tallerio.ihere.ui.devicedetail;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

public class EditDeviceActivity$$ViewInjector<T extends EditDeviceActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.device_settings_toolbar, "field 'mToolbar'");
        // castView casts the found view to the field's type, for example Toolbar. A view of
        // another class fails with the description naming mToolbar.
        target.mToolbar = finder.castView(view, R.id.device_settings_toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.device_settings_nameEdit, "field 'mNameEditText' and method 'switchNameView'");
        // The edit text is stored and also made clickable, so the same view object receives the
        // switchNameView listener below.
        target.mNameEditText = finder.castView(view, R.id.device_settings_nameEdit, "field 'mNameEditText'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.switchNameView();
                }
            });
        view = finder.findRequiredView(source, R.id.device_settings_avatarImageView, "field 'mAvatarImageView'");
        target.mAvatarImageView = finder.castView(view, R.id.device_settings_avatarImageView, "field 'mAvatarImageView'");
        view = finder.findRequiredView(source, R.id.device_settings_battery, "field 'mBatteryView'");
        target.mBatteryView = finder.castView(view, R.id.device_settings_battery, "field 'mBatteryView'");
        view = finder.findRequiredView(source, R.id.device_settings_firmware, "field 'mFirmwareView'");
        target.mFirmwareView = finder.castView(view, R.id.device_settings_firmware, "field 'mFirmwareView'");
        view = finder.findRequiredView(source, R.id.device_settings_separationAlarm_switch, "field 'mSeparationAlarmSwitch'");
        target.mSeparationAlarmSwitch = finder.castView(view, R.id.device_settings_separationAlarm_switch, "field 'mSeparationAlarmSwitch'");
        view = finder.findRequiredView(source, R.id.device_settings_separationAlarm, "field 'separationAlarmLayout' and method 'separationClicked'");
        // separationAlarmLayout is declared as a plain View, so it is assigned without castView.
        // Its listener toggles the switch from anywhere on the row.
        target.separationAlarmLayout = view;
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.separationClicked();
                }
            });
        // The name row is not kept in a field; it only routes taps to switchNameView, the same
        // handler as the edit text.
        view = finder.findRequiredView(source, R.id.device_settings_name, "method 'switchNameView'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.switchNameView();
                }
            });
        view = finder.findRequiredView(source, R.id.device_settings_remove, "method 'onRemoveClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.onRemoveClick();
                }
            });
        // The avatar row passes the clicked view to onImageClicked, which logs it before opening
        // the avatar dialog.
        view = finder.findRequiredView(source, R.id.device_settings_avatar, "method 'onImageClicked'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override public void doClick(
                    View v
                ) {
                    target.onImageClicked(v);
                }
            });
    }

    /**
     * Clears exactly the fields assigned in inject. Click-only rows were never stored, so they
     * need no reset.
     */
    @Override public void reset(T target) {
        target.mToolbar = null;
        target.mNameEditText = null;
        target.mAvatarImageView = null;
        target.mBatteryView = null;
        target.mFirmwareView = null;
        target.mSeparationAlarmSwitch = null;
        target.separationAlarmLayout = null;
    }
}

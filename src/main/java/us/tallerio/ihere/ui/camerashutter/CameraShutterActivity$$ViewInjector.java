package us.tallerio.ihere.ui.camerashutter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import us.tallerio.ihere.R;

/**
 * Binds the activity's views and click handlers by id. findRequiredView throws when an id is
 * missing, so every id here must exist in the inflated layout before inject runs.
 */
public class CameraShutterActivity$$ViewInjector<T extends CameraShutterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.camera_shutter_title, "field 'titleLayout'");
    target.titleLayout = finder.castView(view, R.id.camera_shutter_title, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.activity_camera, "field 'mMainContainer'");
    target.mMainContainer = view;
    view = finder.findRequiredView(source, R.id.camera_shutter_preview, "field 'mCameraPreviewView'");
    target.mCameraPreviewView = finder.castView(view, R.id.camera_shutter_preview, "field 'mCameraPreviewView'");
    view = finder.findRequiredView(source, R.id.camera_shutter_settingsLayout, "field 'mSettingsLayout'");
    target.mSettingsLayout = view;
    // All three flash options share onFlashModeClick, which reads the mode from the clicked view's
    // tag.
    view = finder.findRequiredView(source, R.id.camera_shutter_flash_off, "field 'mFlashOff' and method 'onFlashModeClick'");
    target.mFlashOff = view;
    // The debouncing listener ignores a click that follows another bound click before the next
    // main-thread pass, so a quick double tap fires once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onFlashModeClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_shutter_flash_on, "field 'mFlashOn' and method 'onFlashModeClick'");
    target.mFlashOn = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onFlashModeClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_shutter_flash_auto, "field 'mFlashAuto' and method 'onFlashModeClick'");
    target.mFlashAuto = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onFlashModeClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.camera_shutter_flash_current, "field 'mFlashCurrent' and method 'onCurrentFlashClick'");
    // castView checks the declared field type; a layout view of another type fails here, and the
    // message names the field.
    target.mFlashCurrent = finder.castView(view, R.id.camera_shutter_flash_current, "field 'mFlashCurrent'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onCurrentFlashClick();
        }
      });
    view = finder.findRequiredView(source, R.id.camera_shutter_settings_facing, "field 'mCameraFacing' and method 'onCameraFacingClick'");
    target.mCameraFacing = finder.castView(view, R.id.camera_shutter_settings_facing, "field 'mCameraFacing'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.onCameraFacingClick();
        }
      });
    view = finder.findRequiredView(source, R.id.camera_shutter_overlay, "field 'mOverlay'");
    target.mOverlay = view;
  }

  /**
   * Clears only the field references; click listeners stay set on the views.
   */
  @Override public void reset(T target) {
    target.titleLayout = null;
    target.mMainContainer = null;
    target.mCameraPreviewView = null;
    target.mSettingsLayout = null;
    target.mFlashOff = null;
    target.mFlashOn = null;
    target.mFlashAuto = null;
    target.mFlashCurrent = null;
    target.mCameraFacing = null;
    target.mOverlay = null;
  }
}

package us.tallerio.ihere.ui.camerashutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import util.log.Logger;

import java.io.IOException;

import us.tallerio.ihere.R;
import us.tallerio.ihere.notification.NotificationTool;
import us.tallerio.ihere.toast.ToastTool;
import us.tallerio.ihere.toast.crouton.CroutonHelper;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.pv.IherePage;
import us.tallerio.ihere.tracking.impl.uiaction.QuitCameraShutterEvent;
import us.tallerio.ihere.tracking.impl.uiaction.SwitchFacingEvent;
import us.tallerio.ihere.tracking.impl.uiaction.SwitchFlashEvent;
import us.tallerio.ihere.tracking.impl.uiaction.TakePicEvent;
import us.tallerio.ihere.ui.BaseActivity;
import us.tallerio.ihere.ui.click.ClickPresenter;
import us.tallerio.ihere.widget.CameraPreviewView;
import us.tallerio.ihere.widget.ClickTitleLayout;

/**
 * Camera shutter screen with preview, flash and facing settings. A CameraShutterEvent on the event
 * bus takes a photo; a saved picture is scanned into the media store and announced by toast and
 * notification.
 */
public class CameraShutterActivity extends BaseActivity implements ViewSwitcher.ViewFactory
        , CameraPreviewView.PictureUriCallback {

    private static final String EXTRA_SHOW_NOTIFICATION = "extra_show_notification";
    private static final String TAG_GUIDE_DIALOG = "TAG_GUIDE_DIALOG";

    @InjectView(R.id.camera_shutter_title) ClickTitleLayout titleLayout;
    @InjectView(R.id.activity_camera) View mMainContainer;
    @InjectView(R.id.camera_shutter_preview) CameraPreviewView mCameraPreviewView;
    @InjectView(R.id.camera_shutter_settingsLayout) View mSettingsLayout;
    @InjectView(R.id.camera_shutter_flash_off) View mFlashOff;
    @InjectView(R.id.camera_shutter_flash_on) View mFlashOn;
    @InjectView(R.id.camera_shutter_flash_auto) View mFlashAuto;
    @InjectView(R.id.camera_shutter_flash_current) ImageView mFlashCurrent;
    @InjectView(R.id.camera_shutter_settings_facing) ImageSwitcher mCameraFacing;
    @InjectView(R.id.camera_shutter_overlay) View mOverlay;

    private ClickPresenter mClickPresenter;
    private CameraAnimatorPresenter mAnimatorPresenter;
    private CroutonHelper croutonHelper;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.shape_window_background);
        setContentView(R.layout.activity_camera_shutter);
        ButterKnife.inject(this);

        croutonHelper = new CroutonHelper(this, R.id.activity_camera);

        mAnimatorPresenter = new CameraAnimatorPresenter(this);
        mClickPresenter = new ClickPresenter();
        mClickPresenter.windowEnterWithAnim(this, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The title bar appears only after the enter animation finishes.
                titleLayout.CTLShow();
            }
        });

        titleLayout.CTLSetTitle(getString(R.string.camera_shutter));
        titleLayout.CTLSetOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        // Init setting menu
        mFlashOn.setTag("on");
        mFlashOff.setTag("off");
        mFlashAuto.setTag("auto");
        // The factory must be set before any setImageResource on the switcher, and initCameraUI
        // calls that right below.
        mCameraFacing.setFactory(this);
        mCameraFacing.setInAnimation(this, R.anim.slide_in_top);
        mCameraFacing.setOutAnimation(this, R.anim.slide_out_bottom);
        initCameraUI();

        // init auto focus
        mCameraPreviewView.setAutoFocus(true);

        initGuide();

        // Grows the settings area to fill the height left over by the preview; for example, a 1920
        // px container with a 1440 px preview gives at least 480 px. The minimum is only raised,
        // never lowered.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int parentHeight = mMainContainer.getMeasuredHeight();
                int cameraHeight = mCameraPreviewView.getMeasuredHeight();
                int perfectHeight = parentHeight - cameraHeight;
                int actualHeight = mSettingsLayout.getMeasuredHeight();
                if (actualHeight < perfectHeight) {
                    mSettingsLayout.setMinimumHeight(perfectHeight);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        croutonHelper.clear();
        // Drops the switcher children created by makeView.
        mCameraFacing.removeAllViews();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        // Both exit paths, title cancel and back, are logged as "back_pressed".
        AmplitudeTracker.getInstance().event(new QuitCameraShutterEvent("back_pressed"));
        mClickPresenter.windowExitWithAnim(this);
    }

    private void initGuide() {
        runAfterInit(new Runnable() {
            @Override
            public void run() {
                // Shown until the first guide dialog is destroyed, which clears the flag.
                if (GuideDialog.isFirst(getApplicationContext())) {
                    new GuideDialog().show(getSupportFragmentManager(), TAG_GUIDE_DIALOG);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a shutter event posted while paused does not reach
        // this screen.
        EventBus.getDefault().register(this);
        // Runs on every resume, so the crouton repeats as long as the start intent carries the
        // extra.
        showNotificationIfFunctionChanged();
        // Paired with the removal in onPause so the listener is attached only while resumed.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void showNotificationIfFunctionChanged() {
        Intent intent = getIntent();
        if (intent != null && intent.getBooleanExtra(EXTRA_SHOW_NOTIFICATION, false)) {
            croutonHelper.activatedTakeSelfies();
        }
    }

    public static Intent getStartIntent(Context context, boolean showNotification) {
        Intent intent = new Intent(context, CameraShutterActivity.class);
        intent.putExtra(EXTRA_SHOW_NOTIFICATION, showNotification);
        return intent;
    }

    @Override
    protected Page newPageView() {
        return new IherePage("camera_shutter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }

    /**
     * Remote shutter: takes the photo, then closes the guide if it is showing.
     */
    public void onEventMainThread(CameraShutterEvent event) {
        onTakePhotoClick();
        DialogFragment guideDialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_GUIDE_DIALOG);
        if (guideDialog != null && guideDialog.isResumed()) {
            guideDialog.dismiss();
        }
    }

    @OnClick(R.id.camera_shutter_flash_current)
    public void onCurrentFlashClick() {
        View currentFlashModeView = getCurrentFlashModeView();
        mAnimatorPresenter.openFlashAnim(mFlashOff, mFlashOn, mFlashAuto, currentFlashModeView, mFlashCurrent);

    }

    /**
     * Maps the preview's flash mode string to its option view; any other value gives null, which
     * makes every option fade in from transparent.
     */
    private View getCurrentFlashModeView() {
        View currentFlashModeView;
        switch (mCameraPreviewView.getFlashMode()) {
            case "off":
                currentFlashModeView = mFlashOff;
                break;
            case "on":
                currentFlashModeView = mFlashOn;
                break;
            case "auto":
                currentFlashModeView = mFlashAuto;
                break;
            default:
                currentFlashModeView = null;
                break;
        }
        return currentFlashModeView;
    }

    @OnClick({R.id.camera_shutter_flash_on, R.id.camera_shutter_flash_off, R.id.camera_shutter_flash_auto})
    public void onFlashModeClick(View v) {
        // The clicked view is passed as the current mode so the close animation settles on it.
        mAnimatorPresenter.closeFlashAnim(mFlashOff, mFlashOn, mFlashAuto, v, mFlashCurrent);
        // String.valueOf gives "null" for a missing tag instead of throwing.
        String tag = String.valueOf(v.getTag());
        mCameraPreviewView.setFLashMode(tag);
        AmplitudeTracker.getInstance().event(new SwitchFlashEvent("camera_shutter_settings_flash", tag));
    }

    @OnClick(R.id.camera_shutter_settings_facing)
    public void onCameraFacingClick() {
        mCameraPreviewView.toggleCamera();
        // Redraws the settings for the new facing; switching to the back camera resets flash to
        // off.
        initCameraUI();
        AmplitudeTracker.getInstance().event(new SwitchFacingEvent("camera_shutter_settings_camera", mCameraPreviewView.isFacingBack() ? "back" : "front"));
    }

    /**
     * Flash is reset to off on every switch to the back camera, so an earlier choice does not
     * carry over.
     */
    private void useBackCamera() {
        mCameraPreviewView.setFLashMode("off");
        mFlashCurrent.setImageResource(R.drawable.camera_settings_flashing_off);
        mFlashCurrent.setVisibility(View.VISIBLE);
        mFlashOn.setVisibility(View.VISIBLE);
        mFlashOff.setVisibility(View.VISIBLE);
        mFlashAuto.setVisibility(View.VISIBLE);
        mCameraFacing.setImageResource(R.drawable.camera_settings_back);
    }

    /**
     * The front camera shows no flash controls at all.
     */
    private void useFrontCamera() {
        mFlashCurrent.setVisibility(View.GONE);
        mFlashOn.setVisibility(View.GONE);
        mFlashOff.setVisibility(View.GONE);
        mFlashAuto.setVisibility(View.GONE);
        mCameraFacing.setImageResource(R.drawable.camera_settings_front);
    }

    private void initCameraUI() {
        if (mCameraPreviewView.isFacingBack()) {
            useBackCamera();
        } else {
            useFrontCamera();
        }
    }

    /**
     * A 100 ms overlay acts as the visible shutter blink; it is triggered from the focus callback.
     */
    private void captureBehavior() {
        mOverlay.setVisibility(View.VISIBLE);
        mOverlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOverlay.setVisibility(View.GONE);
            }
        }, 100);
    }

    public void onTakePhotoClick() {
        mCameraPreviewView.takePhoto(this);
        AmplitudeTracker.getInstance().event(new TakePicEvent("camera_shutter_btn"));
    }

    @Override
    public void onPictureFocus() {
        captureBehavior();
    }

    @Override
    public void onPictureUri(Uri uri) {
        Logger.log("CameraShutterActivity", uri);
        // The toast reports either outcome, but scanning and the notification happen only when a
        // URI exists.
        ToastTool.newCameraShutterPicture(uri != null);
        if (uri != null) {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            try {
                pushNotification(uri);
            } catch (IOException e) {
                // A notification failure is only logged; the picture has already been scanned.
                e.printStackTrace();
            }
        }
    }

    private void pushNotification(Uri fileUri) throws IOException {
        NotificationTool.getInstance().showPictureGot(fileUri);
    }

    @Override
    public View makeView() {
        ImageView imageView = new ImageView(this);
        // The switcher is a FrameLayout, so each child gets FrameLayout params.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

}

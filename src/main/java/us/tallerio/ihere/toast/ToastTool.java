/*
 * Maps app outcomes to string resources and shows each one as a short toast on the application
 * context. Every public method goes through show, and most of them pick the success or failure
 * text from their boolean.
 */
package us.tallerio.ihere.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import us.tallerio.ihere.R;
import us.tallerio.util.AppContext;

/**
 * Short toasts on the application context, for messages that need no screen of their own.
 */
public final class ToastTool {

    private ToastTool() {
    }

    /**
     * Shown from the main thread: the tag's presses arrive on a Bluetooth thread.
     */
    private static void show(final int textRes) {
        // A new Handler on the main looper is made for each call, so callers may be on any thread.
        // The toast appears after the main thread's current work, not at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.context, textRes, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void voiceRecord(boolean started) {
        show(started ? R.string.toast_voice_record_started : R.string.toast_voice_record_stopped);
    }

    public static void locationRecorded(boolean ok) {
        show(ok ? R.string.toast_location_recorded : R.string.toast_location_record_failed);
    }

    public static void startLocating() {
        show(R.string.toast_start_locating);
    }

    public static void newCameraShutterPicture(boolean saved) {
        show(saved ? R.string.toast_picture_saved : R.string.toast_picture_save_failed);
    }

    public static void lackCompass() {
        show(R.string.toast_lack_compass);
    }

    public static void OTAState(boolean success) {
        show(success ? R.string.toast_ota_success : R.string.toast_ota_failure);
    }

    public static void OTANotSupport() {
        show(R.string.toast_ota_not_support);
    }
}

/*
 * Central place for starting screens, as one lazily created instance whose methods build an intent
 * and launch it from the given context. Most targets build their intent through the activity's own
 * static start-intent factory. Most methods do nothing on a null context, but toMain,
 * startSystemActivity and toBluetoothDisabled have no such check. toFunction maps a function type
 * constant to the matching screen and passes fromNotification through.
 */
package us.tallerio.ihere.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendesk.sdk.support.SupportActivity;

import us.tallerio.ihere.R;
import us.tallerio.ihere.function.IHereFunctionSelector;
import us.tallerio.ihere.ui.callphone.CallPhoneActivity;
import us.tallerio.ihere.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ihere.ui.carfinder.CarFinderActivity;
import us.tallerio.ihere.ui.devicedetail.EditDeviceActivity;
import us.tallerio.ihere.ui.disconnected.BluetoothDisabledActivity;
import us.tallerio.ihere.ui.main.MainActivity;
import us.tallerio.ihere.ui.main.SendARequestActivity;
import us.tallerio.ihere.ui.scanning.BleScanningActivity;
import us.tallerio.ihere.ui.user.LoginActivity;
import us.tallerio.ihere.ui.voicerecorder.VoiceRecorderActivity;

public class Navigator {
    private Navigator(){}

    /**
     * Holder idiom: the JVM initializes InstanceHolder on the first call, which gives one lazily
     * built instance without explicit locking.
     */
    public static Navigator getInstance() {
        return InstanceHolder.NAVIGATOR;
    }

    /**
     * Go to main page.
     */
    public void toMain(Context context, boolean fromNotification) {
        Intent intent = MainActivity.getStartIntent(context, fromNotification);
        //clear the activities above main in the stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Unlike most methods here, this has no null guard, so the caller must pass a non-null
        // context.
        context.startActivity(intent);
    }

    public void toScanning(Context context) {
        if (context != null) {
            context.startActivity(BleScanningActivity.getStartingIntent(context));
        }
    }

    public void toDeviceSettings(Context context, String mac) {
        if (context != null) {
            context.startActivity(EditDeviceActivity.getStartIntent(context, mac));
        }
    }

    public void browse(Context context, String uri) {
        if (context != null) {
            // Uri.parse does not validate the string; if no installed app handles the resulting
            // VIEW intent, startActivity throws ActivityNotFoundException.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
        }
    }

    public void dial(Context context, String phoneCall) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // The number is inserted into the dial_format string resource to form the data URI;
            // ACTION_DIAL opens the dialer with it filled in and does not place the call itself.
            intent.setData(Uri.parse(context.getString(R.string.dial_format, phoneCall)));
            context.startActivity(intent);
        }
    }

    public void toConversation(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SendARequestActivity.class));
        }
    }

    public void toFaq(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, SupportActivity.class));
        }
    }

    public void toFunction(Context context, int functionType, boolean fromNotification) {
        if (context != null) {
            // A type that matches none of the four cases starts nothing.
            switch (functionType) {
                case IHereFunctionSelector.TYPE_CAR_FINDER:
                    toCarFinder(context, fromNotification);
                    break;
                case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                    toCameraShutter(context, fromNotification);
                    break;
                case IHereFunctionSelector.TYPE_PHONE_CALL:
                    toPhoneCall(context, fromNotification);
                    break;
                case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                    toVoiceRecorder(context, fromNotification);
                    break;
            }
        }
    }

    public void toCameraShutter(Context context, boolean fromNotification) {
        if (context != null) {
            context.startActivity(CameraShutterActivity.getStartIntent(context, fromNotification));
        }
    }

    /**
     * fromNotification becomes an intent extra; CallPhoneActivity, for example, reads it on each
     * resume to decide whether to show its notice.
     */
    public void toPhoneCall(Context context, boolean fromNotification) {
        if (context != null) {
            context.startActivity(CallPhoneActivity.getStartIntent(context, fromNotification));
        }
    }

    public void toCarFinder(Context context, boolean fromNotification) {
        if (context != null) {
            context.startActivity(CarFinderActivity.getStartIntent(context, fromNotification));
        }
    }

    public void toVoiceRecorder(Context context, boolean fromNotification) {
        if (context != null) {
            context.startActivity(VoiceRecorderActivity.getStartIntent(context, fromNotification));
        }
    }

    public void toLogin(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    /**
     * No null check here, and if nothing resolves the action, startActivity throws
     * ActivityNotFoundException.
     */
    public void startSystemActivity(Context context, String action) {
        context.startActivity(new Intent(action));
    }

    public void toBluetoothDisabled(Context context) {
        Intent intent = new Intent(context, BluetoothDisabledActivity.class);
        // NEW_TASK allows this launch from a context that is not an activity, such as a service or
        // receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class InstanceHolder {
        private static final Navigator NAVIGATOR = new Navigator();
    }
}

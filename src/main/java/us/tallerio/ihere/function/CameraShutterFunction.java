/*
 * Singleton function that answers a device press by taking a photo: it posts a CameraShutterEvent
 * when some subscriber listens for one, or else opens CameraShutterActivity.
 */
package us.tallerio.ihere.function;

import android.content.Intent;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import us.tallerio.ihere.ble.ss.IFunction;
import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.FunctionCameraShutterActivatedEvent;
import us.tallerio.ihere.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ihere.ui.camerashutter.CameraShutterEvent;
import us.tallerio.util.AppContext;

/**
 * 拍照
 */

public class CameraShutterFunction implements IFunction {

    private CameraShutterFunction() {
    }

    private static final class CameraShutterHolder {
        /**
         * The holder class builds the instance lazily, on the first getInstance call.
         */
        private static final CameraShutterFunction instance = new CameraShutterFunction();
    }

    public static CameraShutterFunction getInstance() {
        return CameraShutterHolder.instance;
    }

    /**
     * If the check on CameraShutterEvent passes, the event goes to EventBus.getDefault().post; otherwise
     * CameraShutterActivity is opened. Tracking runs either way.
     */
    @Override
    public boolean serve(UUID characteristic) {
        if (EventBus.getDefault().hasSubscriberForEvent(CameraShutterEvent.class)) {
            EventBus.getDefault().post(new CameraShutterEvent());
        } else {
            Intent intent = new Intent(AppContext.context, CameraShutterActivity.class);
            // Needed because startActivity is called from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.context.startActivity(intent);
        }
        AmplitudeTracker.getInstance().event(new FunctionCameraShutterActivatedEvent());
        // Always reports not served, so IHereFunctionSelector.selectFunction returns false after a
        // shutter press.
        return false;
    }
}

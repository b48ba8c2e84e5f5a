/*
 * Computes rotation angles for the legacy Camera API from a camera's mounting orientation and
 * facing: one for the preview display and one for saved pictures.
 */
package us.tallerio.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraUtil {

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int getCameraDisplayOrientation(Activity activity, int cameraId) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay()
                .getRotation();
        int degrees;
        // Maps the Surface rotation constant to degrees; any other value counts as 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }

        int result;
        // Front cameras are mirrored, so the sum is negated; e.g. sensor 270 at rotation 0 gives
        // 270, then (360 - 270) % 360 = 90. A back camera with sensor 90 at rotation 90 gives 0.
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static int getCameraPictureRotation(int orientation, int cameraId) {
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation;
        // Rounds to the nearest multiple of 90 by integer division, e.g. 100 becomes 90 and 350
        // becomes 360, which the % 360 below treats like 0.
        orientation = (orientation + 45) / 90 * 90;
        if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotation = (info.orientation - orientation + 360) % 360;
        } else {
            rotation = (info.orientation + orientation) % 360;
        }
        return rotation;
    }
}

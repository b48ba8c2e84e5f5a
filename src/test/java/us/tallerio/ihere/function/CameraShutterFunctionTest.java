/*
 * Selects the camera shutter function and presses a fake tag twice. The first press only starts
 * CameraShutterActivity; the test builds that activity from the intent, plays the host's side for
 * the preview surface, and enables autofocus. The second press must request autofocus, and after
 * the test hands over picture bytes one .jpg with those bytes is expected under DCIM/Camera plus a
 * media scan broadcast for it.
 */
package us.tallerio.ihere.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ble.device.IHereDevice;
import us.tallerio.ihere.ble.ss.FunctionSelectorStore;
import us.tallerio.ihere.gatts.IHereServices;
import us.tallerio.ihere.pref.Pref;
import us.tallerio.ihere.ui.camerashutter.CameraShutterActivity;
import us.tallerio.ihere.widget.CameraPreviewView;

/** The first tag press opens the shutter screen; the next one, with it in front, saves a photo. */
@RunWith(RobolectricTestRunner.class)
public class CameraShutterFunctionTest {

    private static void pressTag() {
        IHereDevice tag = new IHereDevice(null, BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        FunctionSelectorStore.getInstance().getSelector().selectFunction(tag, IHereServices.CHARACTERISTIC_CLICK);
    }

    @Test
    public void firstPressOpensTheScreenNextPressSavesAndScansAPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Pref.getInstance().setAppFunctionType(IHereFunctionSelector.TYPE_CAMERA_SHUTTER);
        // Mounted storage so the save path is usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // One camera, front-facing, registered under the id equal to CAMERA_FACING_FRONT.
        ShadowCamera.addCameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, front);
        // AsyncTasks run inline on the calling thread; their completion is posted to the main
        // looper and run by the idle further down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        pressTag();
        // Robolectric records the start without launching; the intent is turned into an activity
        // below.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CameraShutterActivity.class.getName(), started.getComponent().getClassName());

        CameraShutterActivity activity = Robolectric.buildActivity(CameraShutterActivity.class, started).setup().get();
        // Runs work posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        CameraPreviewView preview = activity.findViewById(R.id.camera_shutter_preview);
        // The host's part: the preview surface comes up.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) preview).getFakeSurfaceHolder();
        // Every registered callback gets created, then a 480 wide, 640 high surface with format 0.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        // The camera the preview opened, read from its private field; the test relies on it being
        // set once the surface is up.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        Camera.Parameters parameters = camera.getParameters();
        // Auto focus is made supported so the press goes through autofocus, which the next check
        // expects.
        shadowOf(parameters).setSupportedFocusModes(Camera.Parameters.FOCUS_MODE_AUTO);
        camera.setParameters(parameters);

        pressTag();
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        // Reports autofocus success; the test then calls onPictureTaken itself with the bytes.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        // The camera hands over the JPEG it took.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        preview.onPictureTaken(jpeg, camera);
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one file is expected in the public DCIM/Camera directory.
        File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".jpg"));
        assertArrayEquals(jpeg, Files.readAllBytes(photos[0].toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The last broadcast must be the media scan for that file's Uri.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(photos[0]), scan.getData());
    }
}

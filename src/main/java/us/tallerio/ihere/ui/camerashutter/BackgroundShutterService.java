package us.tallerio.ihere.ui.camerashutter;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;

import us.tallerio.util.AppContext;
import us.tallerio.ihere.widget.CameraPreviewView;

/**
 * Headless capture service that attaches a small camera preview to the window manager and stops
 * itself once a picture callback arrives.
 */
public class BackgroundShutterService extends Service implements CameraPreviewView.PictureUriCallback {

    private CameraPreviewView mCameraPreviewView;

    @Override
    public IBinder onBind(Intent intent) {
        // Started, not bound; returning null refuses any binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        addPreviewToWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onPictureFocus() {
        // do nothing
    }

    @Override
    public void onPictureUri(Uri uri) {
        // A null URI means no file was saved, so there is nothing to scan; the service stops
        // either way.
        if (uri != null) {
            AppContext.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
        // Stopping leads to onDestroy, which detaches the preview.
        stopSelf();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory pressure, task removal and destruction all detach the preview; the null check in
        // removePreviewFromWindow makes repeated calls harmless.
        removePreviewFromWindow();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        removePreviewFromWindow();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        removePreviewFromWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removePreviewFromWindow();
    }

    private void addPreviewToWindow() {
        WindowManager windowManager = (WindowManager) AppContext.context.getSystemService(WINDOW_SERVICE);
        // A 100 by 100 pixel system alert overlay that takes neither focus nor touches, so it does
        // not block what is on screen; this window type needs the system alert window permission.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                100, 100
                , WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
                , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                , PixelFormat.RGB_565
        );
        layoutParams.gravity = Gravity.LEFT;

        // A second start replaces the earlier preview, which is taken off the window first.
        removePreviewFromWindow();
        mCameraPreviewView = new CameraPreviewView(AppContext.context);
        windowManager.addView(mCameraPreviewView, layoutParams);
    }

    private void removePreviewFromWindow() {
        // The preview may already have been removed by an earlier memory or task callback
        if (mCameraPreviewView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.removeView(mCameraPreviewView);
        // Cleared so later callbacks see the view as gone and skip removing it twice.
        mCameraPreviewView = null;
    }
}

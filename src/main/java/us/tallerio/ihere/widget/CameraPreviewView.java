/*
 * Shows a live camera preview on a SurfaceView and captures JPEG photos to storage. The surface
 * lifecycle drives the camera: creation opens it and starts the preview, a surface change applies
 * orientation, picture size and quality, and destruction releases it. The same lifecycle sets the
 * flag that switches measurement to the preview's aspect ratio. While the view is attached, an
 * orientation listener keeps the capture rotation in step with the device. A photo request can
 * autofocus first and then captures. The JPEG bytes are written by a background task, and the file
 * URI, or null on failure, reaches the caller's callback.
 */
package us.tallerio.ihere.widget;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import timber.log.Timber;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import us.tallerio.ihere.tracking.impl.AmplitudeTracker;
import us.tallerio.ihere.tracking.impl.logic.MediaCameraNewPhotoEvent;
import us.tallerio.util.CameraUtil;

public class CameraPreviewView extends SurfaceView
    implements Camera.AutoFocusCallback,
               Camera.PictureCallback,
               SurfaceHolder.Callback {

  /**
   * Receives capture progress: onPictureFocus once the camera has accepted the capture, then
   * onPictureUri with the saved file or null.
   */
  public interface PictureUriCallback {
    /**
     * uri is null when the camera refused the request or the file could not be prepared or
     * written.
     */
    void onPictureUri(@Nullable Uri uri);

    /**
     * Called right after takePicture returns without error, before the picture data arrives.
     */
    void onPictureFocus();
  }

  /**
   * Sentinel meaning no camera has been chosen; orientation updates and toggling are skipped while
   * it is set. init replaces it with the front-facing id, so the sentinel is not held after
   * construction.
   */
  private static final int DEFAULT_CAMERA_ID = -1;

  private Camera mCamera;
  private OrientationEventListener mEventListener;
  private SurfaceHolder mSurfaceHolder;
  /**
   * Holds the callback from the latest takePhoto call; results delivered later go to whichever
   * callback is stored when they arrive.
   */
  private PictureUriCallback mPictureUriCallback;

  private int mDefaultCameraId = DEFAULT_CAMERA_ID;
  private boolean mAutoFocusEnable = false;
  /**
   * True only between surfaceChanged and surfaceDestroyed; onMeasure sizes the view by the preview
   * ratio only while it is set.
   */
  private boolean mCameraAdjustCompleted = false;

  /**
   * Ranks picture sizes by width plus height; it is built on attach and cleared on detach.
   */
  private Comparator<Camera.Size> comparator = null;

  // camera is available when surface is created
  // camera is not available when surface is destroying

  public CameraPreviewView(Context context) {
    super(context);
    init();
  }

  public CameraPreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CameraPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // The front-facing camera is the starting camera; toggleCamera switches between front and
    // back.
    mDefaultCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
  }

  @SuppressWarnings("deprecation")
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    mSurfaceHolder = getHolder();
    mSurfaceHolder.addCallback(this);
    mEventListener = new OrientationEventListener(getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
      // Last rotation written to the parameters, so parameters are reloaded and saved only when
      // the rotation actually changes; the -1 start forces the first write.
      int lastAppliedRotation = -1;

      @Override
      public void onOrientationChanged(int orientation) {
        if (mCamera == null) {
          return;
        }
        if (mDefaultCameraId == DEFAULT_CAMERA_ID) {
          return;
        }
        int newRotation = CameraUtil.getCameraPictureRotation(orientation, mDefaultCameraId);
        if (lastAppliedRotation != newRotation) {
          Camera.Parameters parameters = loadParametersSafely();
          if (parameters != null) {
            parameters.setRotation(newRotation);
            saveParametersSafely(parameters);
            lastAppliedRotation = newRotation;
          }
        }
      }
    };
    // Without an orientation sensor the listener stays disabled, and the capture rotation keeps
    // whatever the parameters already hold.
    if (mEventListener.canDetectOrientation()) {
      mEventListener.enable();
    } else {
      mEventListener.disable();
    }
    comparator = new Comparator<Camera.Size>() {
      @Override
      public int compare(Camera.Size lhs, Camera.Size rhs) {
        return compareSizes(lhs, rhs);
      }

      public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
        // Width plus height stands in for area; e.g. 4000x3000 scores 7000 and ranks above
        // 3264x2448, which scores 5712.
        return (lhs.width + lhs.height) - (rhs.width + rhs.height);
      }
    };
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Before surfaceChanged, or with no open camera, the default SurfaceView measurement applies.
    if (!mCameraAdjustCompleted || mCamera == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }

    int realWidth = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
    int realHeight = 0;
    Camera.Parameters parameters = loadParametersSafely();
    if (parameters != null) {
      Camera.Size previewSize = parameters.getPreviewSize();
      // height is the width scaled by the preview's long-to-short side ratio
      if (previewSize.height >= previewSize.width) {
        // E.g. a 1920x1080 preview on a view 1080 px wide gives 1920 / 1080 * 1080 = 1920 px of
        // height. The longer side is always the numerator, so the view comes out square or taller
        // than it is wide.
        realHeight = (int) ((float) previewSize.height / previewSize.width * realWidth);
      } else {
        realHeight = (int) ((float) previewSize.width / previewSize.height * realWidth);
      }
      setMeasuredDimension(realWidth, realHeight);
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    // Callbacks are removed on detach; the next attach registers them again in onAttachedToWindow.
    mSurfaceHolder.removeCallback(this);
    mSurfaceHolder = null;

    if (mEventListener != null) {
      mEventListener.disable();
      mEventListener = null;
    }

    comparator = null;
  }

  // SurfaceHolder.Callback
  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // The flag is cleared until surfaceChanged has applied parameters, so measurement waits for
    // them.
    mCameraAdjustCompleted = false;
    openCamera();
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    mCameraAdjustCompleted = true;
    adjustCameraParameters();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    mCameraAdjustCompleted = false;
    releaseCamera();
  }
  // ~

  private void openCamera() {
    // Opening is skipped while a camera is held, so a repeated call does not reopen it. If
    // opening, binding the display or starting the preview fails, whatever was opened is released
    // and mCamera is left null.
    if (mCamera != null) {
      return;
    }
    try {
      mCamera = Camera.open(mDefaultCameraId);
      mCamera.setPreviewDisplay(mSurfaceHolder);
      mCamera.startPreview();
    } catch (Exception e) {
      e.printStackTrace();
      releaseCamera();
    }
  }

  private void adjustCameraParameters() {
    if (mCamera == null) {
      return;
    }
    if (mSurfaceHolder == null) {
      return;
    }
    // The layout request lets onMeasure resize the view to the preview ratio, now that the adjust
    // flag is set.
    requestLayout(); // to change the size
    try {
      // The context is cast to Activity; with any other context the cast throws, is caught below,
      // and no parameters are applied.
      int orientation = CameraUtil.getCameraDisplayOrientation((Activity) getContext(), mDefaultCameraId);
      mCamera.setDisplayOrientation(orientation);

      Camera.Parameters parameters = loadParametersSafely();
      if (parameters != null) {
        // gps
        parameters.setGpsTimestamp(System.currentTimeMillis() / 1000);
        // jpeg quality
        parameters.setJpegQuality(100);
        // image size
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        // Chooses the supported picture size with the largest width plus height.
        Camera.Size max = Collections.max(sizes, comparator);
        parameters.setPictureSize(max.width, max.height);

        saveParametersSafely(parameters);
      }
    } catch (Exception e) {
      Log.e("", "", e);
    }
  }

  private void releaseCamera() {
    if (mCamera != null) {
      // The preview is stopped before release, and the field is cleared so openCamera can run
      // again.
      mCamera.stopPreview();
      mCamera.release();
      mCamera = null;
    }
  }

  @Nullable
  private Camera.Parameters loadParametersSafely() {
    Camera.Parameters parameters;
    try {
      // Any Throwable here, including one from a released or null camera, yields null, so callers
      // skip the update instead of failing.
      parameters = mCamera.getParameters();
    } catch (Throwable e) {
      parameters = null;
      Timber.w(e, "#loadParametersSafely()");
    }
    return parameters;
  }

  private void saveParametersSafely(@Nullable Camera.Parameters parameters) {
    if (parameters != null) {
      try {
        // Errors from setParameters are logged and that change is dropped; callers are not told.
        mCamera.setParameters(parameters);
      } catch (Throwable e) {
        Timber.w(e, "#saveParameters()");
      }
    }
  }

  private void readyToTakePhoto() {
    try {
      // Only the JPEG callback is supplied; no shutter, raw or postview callbacks are requested.
      mCamera.takePicture(null, null, null, this);
      if (mPictureUriCallback != null) {
        // the focus is ok, we will do the work, but not finished at that time
        mPictureUriCallback.onPictureFocus();
      }
    } catch (Exception e) {
      // The camera refused the capture, so no picture comes for this request.
      if (mPictureUriCallback != null) {
        mPictureUriCallback.onPictureUri(null);
      }
    }
  }

  /**
   * With autofocus enabled and supported, focus runs first and onAutoFocus continues the capture;
   * otherwise the capture starts at once. No callback fires at all if callback is null, no camera
   * is open, or the parameters cannot be read.
   */
  public void takePhoto(PictureUriCallback callback) {
    if (callback == null) {
      return;
    }
    if (mCamera == null) {
      return;
    }
    mPictureUriCallback = callback;
    Camera.Parameters parameters = loadParametersSafely();
    if (parameters != null) {
      List<String> focusModes = parameters.getSupportedFocusModes();
      if (mAutoFocusEnable && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
        //lock focus
        try {
          mCamera.autoFocus(this);
        } catch (RuntimeException e) {
          // The camera refuses to focus while a capture stops its preview.
          mPictureUriCallback.onPictureUri(null);
        }
      } else {
        readyToTakePhoto();
      }
    }
  }

  public boolean isFacingBack() {
    return mDefaultCameraId == Camera.CameraInfo.CAMERA_FACING_BACK;
  }

  public String getFlashMode() {
    Camera.Parameters parameters = loadParametersSafely();
    // Reports off only when the parameters cannot be read; a camera without flash support may
    // return null from getFlashMode.
    return parameters != null ? parameters.getFlashMode() : Camera.Parameters.FLASH_MODE_OFF;
  }

  /**
   * Applies a flash mode only when the camera lists it as supported. Returns false when there is
   * no camera, the parameters are unreadable, no flash modes exist or the mode is not listed. True
   * means the save was attempted, since saveParametersSafely reports no failure.
   */
  public boolean setFLashMode(String mode) {
    if (mCamera != null) {
      Camera.Parameters parameters = loadParametersSafely();
      if (parameters != null) {
        List<String> supportModes = parameters.getSupportedFlashModes();
        if (supportModes != null && supportModes.size() > 0) {
          if (supportModes.contains(mode)) {
            parameters.setFlashMode(mode);
            saveParametersSafely(parameters);
            return true;
          }
        }
      }
    }
    return false;
  }

  public void setAutoFocus(boolean autoFocus) {
    mAutoFocusEnable = autoFocus;
  }

  public void toggleCamera() {
    // Switches between the front and back ids, then reopens the camera and reapplies parameters.
    // Nothing happens while the id is the sentinel.
    if (mDefaultCameraId != DEFAULT_CAMERA_ID) {
      if (isFacingBack()) {
        mDefaultCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
      } else {
        mDefaultCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
      }
      // redraw
      try {
        releaseCamera();
        openCamera();
        adjustCameraParameters();
      } catch (Exception ignore) {
        releaseCamera();
      }
    }
  }

  // Camera.AutoFocusCallback
  @Override
  public void onAutoFocus(boolean success, Camera camera) {
    // The capture goes ahead whether or not focusing succeeded.
    readyToTakePhoto();
  }
  // ~

  // Camera.PictureCallback
  @Override
  public void onPictureTaken(final byte[] data, final Camera camera) {
    // onPreExecute and onPostExecute run on the main thread and doInBackground off it, so only the
    // file write leaves the UI thread.
    AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {
      private File outputFile = null;

      @Override
      protected void onPreExecute() {
        super.onPreExecute();
        prepareFile();
        // The preview is restarted here because it stops after takePicture.
        camera.startPreview();
      }

      @Override
      protected Void doInBackground(Void... params) {
        writeFile(data);
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mPictureUriCallback != null) {
          // Only a file that exists counts as success; the tracker records a new-photo event
          // before the URI is delivered.
          if (outputFile != null && outputFile.exists()) {
            AmplitudeTracker.getInstance().event(new MediaCameraNewPhotoEvent());
            mPictureUriCallback.onPictureUri(Uri.fromFile(outputFile));
          } else {
            mPictureUriCallback.onPictureUri(null);
          }
        }
      }

      private void writeFile(byte[] data) {
        BufferedOutputStream outputStream = null;
        try {
          // Skipped when no storage directory was found; outputFile stays null, so the callback
          // receives null.
          if (outputFile != null) {
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
            outputStream.write(data);
            outputStream.flush();
          }
        } catch (IOException e) {
          // A partly written file is removed, so the callback gets null for it.
          outputFile.delete();
        } finally {
          if (outputStream != null) {
            try {
              outputStream.close();
            } catch (IOException ignore) {
            }
          }
        }
      }

      // Uses the public DCIM directory when external storage is mounted, and otherwise the app's
      // own external DCIM directory. It then adds a Camera subfolder and a file named by
      // System.currentTimeMillis() with a .jpg extension.
      private void prepareFile() {
        String extraState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extraState)) {
          outputFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        } else {
          Timber.i("CameraPreviewView", "createPicture with Context.getExternalFilesDir");
          outputFile = CameraPreviewView.this.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
        }

        if (outputFile == null) {
          Timber.e("CameraPreviewView", "external storage is not available");
        } else {
          outputFile = new File(outputFile, File.separator + "Camera" + File.separator);
          if (!outputFile.exists()) {
            // The mkdirs result is not checked; if the folder is missing, opening the stream in
            // writeFile fails, no file exists, and the callback gets null.
            outputFile.mkdirs();
          }
          outputFile = new File(outputFile, System.currentTimeMillis() + ".jpg");
        }
      }
    };
    saveTask.execute();
  }
  // ~

}

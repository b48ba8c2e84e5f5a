/*
 * Draws the waves in onDraw from the stored amplitude and phase. While running, each draw advances
 * the phase and asks for the next frame, so the animation keeps itself going until stop() clears
 * the flag.
 */
package us.tallerio.ihere.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.util.ViewUtil;

/**
 * Three sine waves across the view whose height follows the amplitude (0..1); they move while
 * started. At amplitude 0 they lie flat.
 */
public class WaveformView extends View implements Animated {

  private static final int WAVE_COUNT = 3;
  private static final float PHASE_STEP = 0.15f;

  private Paint mPaint;
  private Path mPath = new Path();
  private float mAmplitude;
  private float mPhase;
  private boolean mRunning;

  public WaveformView(Context context) {
    super(context);
    init();
  }

  public WaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    mPaint = new Paint();
    mPaint.setAntiAlias(true);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeWidth(ViewUtil.dpToPx(getContext(), 1));
    mPaint.setColor(Color.parseColor("#ff7700"));
  }

  @Override
  public void start() {
    mRunning = true;
    invalidate();
  }

  @Override
  public void stop() {
    mRunning = false;
    invalidate();
  }

  public void updateAmplitude(float amplitude) {
    // Clamped to 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
    mAmplitude = Math.max(0f, Math.min(1f, amplitude));
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    float middle = getHeight() / 2f;
    for (int i = 0; i < WAVE_COUNT; i++) {
      // Each further wave is lower and fainter.
      float weight = 1f - (float) i / WAVE_COUNT;
      // With three waves the weights are 1, 2/3 and 1/3, which give alphas 255, 170 and 85.
      mPaint.setAlpha((int) (255 * weight));
      mPath.reset();
      // Places a point every 4 px. The last point lands on the right edge only when the width is a
      // multiple of 4.
      for (int x = 0; x <= width; x += 4) {
        // Tapers the wave to nothing at both ends.
        float taper = 1f - (float) Math.pow(2f * x / width - 1f, 2);
        // At amplitude 1 the first wave can reach the top and bottom edges. The 3π across the
        // width gives one and a half periods, and adding i shifts each wave by one radian.
        float y = middle + middle * mAmplitude * weight * taper
            * (float) Math.sin(3 * Math.PI * x / width + mPhase + i);
        if (x == 0) {
          mPath.moveTo(x, y);
        } else {
          mPath.lineTo(x, y);
        }
      }
      canvas.drawPath(mPath, mPaint);
    }
    if (mRunning) {
      mPhase += PHASE_STEP;
      // Each running frame moves the phase by 0.15 radians and schedules the next draw.
      postInvalidateOnAnimation();
    }
  }
}

/*
 * Draws a small orange dot that blinks by animating the view's own alpha from 0 up to 1 and back,
 * looping until stopped. The view is a fixed square of SIDE_LENGTH dp whatever its parent offers.
 * Its alpha is set to 0 on attach, start and stop.
 */
package us.tallerio.ihere.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.util.ViewUtil;

public class LightView extends View implements Animated {

  private static final int SIDE_LENGTH = 4;
  private ObjectAnimator objectAnimator;
  private int length;
  private Paint mCirclePoint;

  public LightView(Context context) {
    super(context);
    init();
  }

  public LightView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public LightView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    length = ViewUtil.dpToPx(getContext(), SIDE_LENGTH);

    // One-second cycle of 0 to 1 to 0, so each loop starts and ends invisible.
    objectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0, 1, 0);
    objectAnimator.setDuration(1000);
    objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);

    mCirclePoint = new Paint();
    mCirclePoint.setAntiAlias(true);
    mCirclePoint.setStyle(Paint.Style.FILL);
    mCirclePoint.setColor(Color.parseColor("#ff7700"));
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setAlpha(0);
    setBackground(null);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    stop();
    setBackground(null);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The parent's specs are ignored; the side is SIDE_LENGTH converted to pixels.
    setMeasuredDimension(length, length);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The radius is half the width, so the dot fills the square.
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, mCirclePoint);
  }

  @Override
  public void start() {
    objectAnimator.start();
    setAlpha(0);
  }

  @Override
  public void stop() {
    objectAnimator.cancel();
    setAlpha(0);
  }

}

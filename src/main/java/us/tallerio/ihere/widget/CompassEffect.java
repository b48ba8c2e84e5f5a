/*
 * Draws a pulsing ring. An endlessly repeating animation widens the stroke outward from an inner
 * radius toward an outer radius while its alpha moves between two levels. The radii, alphas,
 * colour and cycle length all come from styled attributes. Each animation frame stores a stroke
 * width and an alpha and then invalidates. onDraw centres the stroke so the ring's inner edge
 * stays on the inner radius. The animation runs only between start and stop.
 */
package us.tallerio.ihere.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.ihere.R;

public class CompassEffect extends View {

  private ValueAnimator mAnimator;
  private Paint mPaint;

  private int mFromAlpha;
  private int mToAlpha;
  private int mAlpha;
  private int mFromRadius;
  private int mToRadius;
  private int mStrokeWidth;
  private int mDuration;

  public CompassEffect(Context context) {
    super(context);
    init(null, 0);
  }

  public CompassEffect(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public CompassEffect(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    final TypedArray a = getContext().obtainStyledAttributes(
        attrs, R.styleable.CompassEffect, defStyle, 0);

    mFromRadius = a.getDimensionPixelOffset(R.styleable.CompassEffect_fromRadius, 0);
    // The outer radius defaults to the inner one, which keeps the stroke width at 0.
    mToRadius = a.getDimensionPixelOffset(R.styleable.CompassEffect_toRadius, mFromRadius);
    // Alphas use the Paint range of 0 to 255.
    mFromAlpha = a.getInt(R.styleable.CompassEffect_fromAlpha, 255);
    mToAlpha = a.getInt(R.styleable.CompassEffect_toAlpha, 0);
    int effectColor = a.getColor(R.styleable.CompassEffect_effectColor,
        getResources().getColor(R.color.action_highlight));

    mDuration = a.getInt(R.styleable.CompassEffect_duration, 1000);

    a.recycle();

    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(effectColor);

    initAnimators();
  }

  private void initAnimators() {
    mAnimator = ValueAnimator.ofFloat(0F, 1F);
    mAnimator.setDuration(mDuration);
    mAnimator.setRepeatMode(ValueAnimator.RESTART);// 重新从头开始
    mAnimator.setRepeatCount(ValueAnimator.INFINITE);// 无数次
    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        // E.g. radii of 20 and 60 at progress 0.5 give a 20 px stroke, so the ring covers 20 to 40
        // px. The default alphas at 0.5 give 255 + round(-127.5) = 128.
        mStrokeWidth = Math.round(progress * (mToRadius - mFromRadius));
        mAlpha = mFromAlpha + Math.round(progress * (mToAlpha - mFromAlpha));
        invalidate();
      }
    });
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int outWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int outHeight = MeasureSpec.getSize(heightMeasureSpec);

    // The view asks for twice the outer radius so the whole ring fits. AT_MOST caps that at the
    // offered size, UNSPECIFIED takes it as it is, and EXACTLY keeps the parent's size.
    switch (widthMode) {
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.AT_MOST:
        outWidth = Math.min(outWidth, 2 * mToRadius);
        break;
      case MeasureSpec.UNSPECIFIED:
        outWidth = 2 * mToRadius;
        break;
    }

    switch (heightMode) {
      case MeasureSpec.EXACTLY:
        break;
      case MeasureSpec.AT_MOST:
        outHeight = Math.min(outHeight, 2 * mToRadius);
        break;
      case MeasureSpec.UNSPECIFIED:
        outHeight = 2 * mToRadius;
        break;
    }

    setMeasuredDimension(outWidth, outHeight);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // The values come from the latest animation frame; before the first start both are 0, so the
    // ring is invisible.
    mPaint.setAlpha(mAlpha);
    mPaint.setStrokeWidth(mStrokeWidth);

    int radius = mFromRadius + mStrokeWidth / 2;
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
  }

  public void start() {
    mAnimator.start();
  }

  public void stop() {
    // cancel keeps the last frame's values, so the ring stays drawn as it last was.
    mAnimator.cancel();
  }

}

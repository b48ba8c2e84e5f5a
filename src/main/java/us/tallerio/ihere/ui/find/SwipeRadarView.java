/*
 * Draws a radar-style sweep: a 30-degree wedge, shaded by a sweep gradient, that travels around
 * the bottom centre of the view between two configurable angles and then repeats. Construction
 * reads the duration, angles and colour from XML attributes, fills in the gradient colours, then
 * builds the animator and the paint. onSizeChanged later fits the arc bounds and installs the
 * gradient, so the paint must exist before the first layout. The animator's update listener turns
 * its progress into swipeRotation and asks for a redraw, and onDraw reads that value only while
 * swiping is set; startSwiping and stopSwiping switch the flag and the animator together.
 */
package us.tallerio.ihere.ui.find;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import us.tallerio.ihere.R;

public class SwipeRadarView extends View {

  private static final int DEGREE_WIDTH_SWIPE = 30;

  /**
   * Square bounds of the arc. onSizeChanged sets them and onDraw draws into them and rotates about
   * their centre.
   */
  final RectF rectF = new RectF();

  private boolean swiping;
  private ValueAnimator swipeProgressAnimator;
  private int duration;
  private int fromDegree;
  private int toDegree;
  private Paint sweepPaint;
  private float swipeRotation;

  /**
   * Gradient stops, paired one to one with positions; init overwrites slots 1 and 2 with the
   * configured colour.
   */
  private final int[] sweepColors = {
      0x00000000,
      0xffff0000,
      0xff0000ff,
  };

  /**
   * 11/12 of a full turn is 330 degrees, so the gradient stays transparent up to 330 and ramps
   * only over the last 30. That matches DEGREE_WIDTH_SWIPE and the wedge that onDraw draws from
   * 330.
   */
  private final float[] positions = {
      0,
      11f / 12,
      1,
  };

  public SwipeRadarView(Context context) {
    super(context);
    init(null, 0);
  }

  public SwipeRadarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public SwipeRadarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    // Load attributes
    final TypedArray a = getContext().obtainStyledAttributes(
        attrs, R.styleable.SwipeRadarView, defStyle, 0);

    // Defaults are a 2500 ms sweep from -90 to 90 degrees in red.
    duration = a.getInt(R.styleable.SwipeRadarView_sweepDuration, 2500);
    fromDegree = a.getInt(R.styleable.SwipeRadarView_fromDegree, -90);
    toDegree = a.getInt(R.styleable.SwipeRadarView_toDegree, 90);
    int sweepColor = a.getColor(R.styleable.SwipeRadarView_sweepColor, 0xffff0000);

    a.recycle();


    // Slot 1 holds the colour at zero alpha and slot 2 holds it at alpha 125 of 255, so the wedge
    // fades in from its trailing edge to a half-transparent leading edge.
    sweepColors[1] = Color.argb(0, Color.red(sweepColor), Color.green(sweepColor), Color.blue(sweepColor));
    sweepColors[2] = Color.argb(125, Color.red(sweepColor), Color.green(sweepColor), Color.blue(sweepColor));

    // initAnimator reads duration, so it must run after the attribute reads.
    initAnimator();
    initPaint();
  }

  private void initPaint() {
    sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    sweepPaint.setStrokeWidth(1);
    sweepPaint.setStrokeCap(Paint.Cap.SQUARE);
    sweepPaint.setStyle(Paint.Style.FILL);
  }

  private void initAnimator() {
    swipeProgressAnimator = ValueAnimator.ofFloat(0, 1);
    swipeProgressAnimator.setDuration(duration);
    // The sweep repeats until stopSwiping cancels it.
    swipeProgressAnimator.setRepeatCount(ValueAnimator.INFINITE);
    swipeProgressAnimator.setRepeatMode(ValueAnimator.RESTART);
    swipeProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float progress = (Float) animation.getAnimatedValue();
        // The extra DEGREE_WIDTH_SWIPE lets the wedge's trailing edge reach toDegree before the
        // cycle restarts. With the defaults, progress 0.5 gives -90 + 210 × 0.5 = 15 degrees, and
        // progress 1 gives 120.
        swipeRotation = fromDegree + (toDegree - fromDegree + DEGREE_WIDTH_SWIPE) * progress;
        postInvalidate();
      }
    });
  }

  @Override
  protected void onSizeChanged(int nowW, int nowH, int oldW, int oldH) {
    super.onSizeChanged(nowW, nowH, oldW, oldH);

    // The bounds are a square whose side is twice the height, centred horizontally with its top at
    // the view's top. Its centre therefore sits at the middle of the bottom edge, and only the
    // upper half-disc falls inside the view. For example, 600×200 gives (100, 0, 500, 400),
    // centred at (300, 200). When the width is less than twice the height, start is negative and
    // the square overhangs both sides.
    int length = 2 * nowH;
    int start = (nowW - length) / 2;
    int end = nowW - start;
    rectF.set(start, 0, end, length);

    // The gradient is centred on the same point as rectF, so its angles line up with the arcs
    // drawn in onDraw. The paint has no shader until the first size change.
    SweepGradient sweepGradient = new SweepGradient(nowW / 2, nowH, sweepColors, positions);
    sweepPaint.setShader(sweepGradient);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (swiping) {
      canvas.save();
      // The shader rotates with the canvas, so the gradient stays fixed on the wedge. The
      // rotation counts from twelve o'clock and the wedge below ends at three o'clock, hence the 90.
      canvas.rotate(swipeRotation - 90, rectF.centerX(), rectF.centerY());
      // These are the distance the sweep has moved past fromDegree and the distance it has
      // overshot toDegree.
      float swipedDegree = swipeRotation - fromDegree;
      float toSwipeDegree = swipeRotation - toDegree;

      // Entering: the wedge grows from zero to 30 degrees while its trailing edge stays fixed at
      // fromDegree on screen. With the defaults, swipeRotation -75 gives 15 and the arc 345 to
      // 360.
      if (swipedDegree < DEGREE_WIDTH_SWIPE) {
        float drawDegree = Math.min(DEGREE_WIDTH_SWIPE, swipedDegree);
        canvas.drawArc(rectF, 360 - drawDegree, drawDegree, true, sweepPaint);
      } else if (toSwipeDegree > 0) {
        canvas.drawArc(rectF, 330, DEGREE_WIDTH_SWIPE - toSwipeDegree, true, sweepPaint);
      } else {
        // Mid-sweep, the full wedge covers the gradient's 330 to 360 ramp.
        canvas.drawArc(rectF, 330, DEGREE_WIDTH_SWIPE, true, sweepPaint);
      }

      canvas.restore();
    } else {
      // When not swiping, a transparent colour is drawn, so no wedge appears.
      canvas.drawColor(0);
    }
  }


  /**
   * start() begins again from progress 0.
   */
  public void startSwiping() {
    swiping = true;
    startAnimators();
  }

  public void stopSwiping() {
    swiping = false;
    stopAnimators();
    // The redraw takes the not-swiping branch, which removes the last wedge drawn.
    invalidate();
  }

  /**
   * This adds to the animator's listeners, so repeated calls accumulate listeners instead of
   * replacing one.
   */
  public void setSwipeAnimationListener(Animator.AnimatorListener animatorListener) {
    swipeProgressAnimator.addListener(animatorListener);
  }

  private void startAnimators() {
    swipeProgressAnimator.start();
  }

  private void stopAnimators() {
    swipeProgressAnimator.cancel();
  }


  ///////////////////////////////// getter / setter ////////////////////////////////////


  public int getDuration() {
    return duration;
  }

  /**
   * The new duration also goes to the animator, and ValueAnimator throws IllegalArgumentException
   * for a negative duration.
   */
  public void setDuration(int duration) {
    this.duration = duration;
    swipeProgressAnimator.setDuration(duration);
  }

  public boolean isSwiping() {
    return swiping;
  }
}

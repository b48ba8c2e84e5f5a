/*
 * Shrinks a TextView's font so its text fits the view's content width, never going above a styled
 * maximum size. Measurement, text changes and width changes each call the fitting routine. That
 * routine binary-searches a size on a separate Paint copy, so the view's own paint is only changed
 * once a size is chosen. A caller can pin a fixed size instead. While pinned, fitting is skipped,
 * and cancelling restores the size that was in effect before pinning.
 */
package us.tallerio.ihere.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import us.tallerio.ihere.R;

public class AutoTextSizeTextView extends TextView {

  private static final float NOT_SET_TEXT_SIZE = -1;

  /**
   * Pixel size saved when a fixed size is pinned; NOT_SET_TEXT_SIZE means there is nothing to
   * restore.
   */
  private float mLastTextSize = NOT_SET_TEXT_SIZE;
  /**
   * Upper bound in pixels read from the maxTextSize attribute; it keeps the default of 0 when the
   * attribute is absent.
   */
  private float maxTextSize = 0;
  private Paint textMeasuringPaint;
  private boolean specificMode;

  public AutoTextSizeTextView(Context context) {
    super(context);
    init(null, 0);
  }

  public AutoTextSizeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public AutoTextSizeTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    final TypedArray a = getContext().obtainStyledAttributes(
        attrs, R.styleable.AutoTextSizeTextView, defStyle, 0);

    maxTextSize = a.getDimension(
        R.styleable.AutoTextSizeTextView_maxTextSize,
        maxTextSize);
    a.recycle();

    textMeasuringPaint = new Paint();
    // Copying the view's paint carries over typeface and other settings, so measured widths match
    // what the view draws.
    textMeasuringPaint.set(this.getPaint());
  }

  private void refitText(String text, int textWidth) {
    if (TextUtils.isEmpty(text) || textWidth <= 0 || isSpecificMode()) {
      return;
    }
    // Padding is removed so only the drawable area counts; e.g. a width of 300 with 16 px padding
    // on each side leaves 268.
    int targetWidth = textWidth - this.getPaddingStart() - this.getPaddingEnd();
    textMeasuringPaint.set(this.getPaint());
    textMeasuringPaint.setTextSize(maxTextSize);
    if (textMeasuringPaint.measureText(text) <= targetWidth) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTextSize);
    } else {
      // Binary search between 2 px and the maximum: a probe that measures at or over the target
      // lowers hi, and one under it raises lo. E.g. with a max of 40 the first probe is 21; if
      // that fits, lo becomes 21 and the next probe is 30.5. The loop stops once the two bounds
      // are within half a pixel.
      float hi = maxTextSize;
      float lo = 2;
      final float threshold = 0.5f; // How close we have to be

      while ((hi - lo) > threshold) {
        float size = (hi + lo) / 2;
        textMeasuringPaint.setTextSize(size);
        if (textMeasuringPaint.measureText(text) >= targetWidth) {
          hi = size; // too big
        } else {
          lo = size; // too small
        }
      }
      // lo is applied because it is the bound whose probes measured narrower than the target.
      setTextSize(TypedValue.COMPLEX_UNIT_PX, lo);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // The width comes from the spec size rather than the measured width, so the view takes the
    // whole offered width; the height TextView measured is kept.
    int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
    int height = getMeasuredHeight();
    refitText(this.getText().toString(), parentWidth);
    this.setMeasuredDimension(parentWidth, height);
  }

  @Override
  protected void onTextChanged(final CharSequence text, final int start,
                               final int before, final int after) {
    // Only edits whose removed and inserted lengths differ trigger a refit; a same-length
    // replacement keeps the current size.
    if (before != after) {
      refitText(text.toString(), this.getWidth());
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldW, int oldH) {
    if (w != oldW) {
      refitText(this.getText().toString(), w);
    }
  }


  public void requestSpecificTextSizeInSp(float size) {
    requestSpecificTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
        size, getResources().getDisplayMetrics()));
  }

  public void requestSpecificTextSize(float size) {
    // The current size is stored before pinning so cancelSpecificMode can restore it. Pinning
    // twice stores the first pinned size, so cancelling then returns to that size, not to the
    // original one.
    mLastTextSize = getTextSize();
    specificMode = true;
    setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
  }

  public void cancelSpecificMode() {
    // The size is restored only when one was saved, and the saved value is then cleared, so a
    // second cancel only resets the flag.
    if (NOT_SET_TEXT_SIZE != mLastTextSize) {
      setTextSize(TypedValue.COMPLEX_UNIT_PX, mLastTextSize);
      mLastTextSize = NOT_SET_TEXT_SIZE;
    }
    specificMode = false;
  }

  public boolean isSpecificMode() {
    return specificMode;
  }

}

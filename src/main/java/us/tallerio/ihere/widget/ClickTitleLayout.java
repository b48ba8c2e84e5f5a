/*
 * Builds an app-bar overlay in code: a square cancel button, vertically centred at the start edge,
 * and a centred white monospace title. The layout starts fully transparent and becomes visible
 * only through CTLShow. CTLShow slides the bar down from one bar height above its place while
 * fading it in. The setters ignore a null listener or an empty title and keep the previous value.
 */
package us.tallerio.ihere.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.percent.PercentFrameLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import us.tallerio.ihere.R;
import us.tallerio.util.ViewUtil;

public class ClickTitleLayout extends PercentFrameLayout {

  /**
   * Bar height in dp; it is both the cancel button's side length and the slide-in distance.
   */
  private static final int DEFAULT_HEIGHT_DP = 56;

  private ImageButton mCancelBtn;
  private TextView mTextTitle;

  public ClickTitleLayout(Context context) {
    super(context);
    init();
  }

  public ClickTitleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ClickTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    // Starts invisible so the bar appears only when CTLShow animates it in.
    setAlpha(0F);

    loadCancelBtn();
    loadTitle();
  }

  private void loadCancelBtn() {
    mCancelBtn = new ImageButton(getContext());
    mCancelBtn.setImageResource(R.drawable.appbar_btn_cancel);
    mCancelBtn.setBackgroundColor(Color.TRANSPARENT);
    int size = ViewUtil.dpToPx(getContext(), DEFAULT_HEIGHT_DP);
    // The button is a square as tall as the bar.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
    params.gravity = Gravity.CENTER_VERTICAL;
    addView(mCancelBtn, params);
  }

  private void loadTitle() {
    mTextTitle = new TextView(getContext());
    mTextTitle.setTextColor(Color.WHITE);
    mTextTitle.setTypeface(Typeface.MONOSPACE);
    // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
    // second time.
    final float size = getResources().getDimension(R.dimen.text_normal);
    mTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.WRAP_CONTENT,
        FrameLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    addView(mTextTitle, params);
  }

  public void CTLSetOnCancelListener(OnClickListener listener) {
    // A null listener is ignored rather than clearing the existing one.
    if (listener != null) {
      mCancelBtn.setOnClickListener(listener);
    }
  }

  public void CTLSetTitle(CharSequence title) {
    if (!TextUtils.isEmpty(title)) {
      mTextTitle.setText(title);
    }
  }

  public void CTLShow() {
    AnimatorSet set = new AnimatorSet();
    // Both animators use the default duration together: translationY runs from minus one bar
    // height to 0 while alpha goes from 0 to 1.
    set.playTogether(
        ObjectAnimator.ofFloat(this, "translationY", -ViewUtil.dpToPx(getContext(), DEFAULT_HEIGHT_DP), 0),
        ObjectAnimator.ofFloat(this, "alpha", 0 ,1)
    );
    set.start();
  }

}

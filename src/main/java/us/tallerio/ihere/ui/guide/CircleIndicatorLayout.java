/*
 * Shows three stacked page-indicator images and cross-fades between them as PagerProgressEvent
 * messages report the pager's scroll position. The constructor adds the images and leaves only the
 * first opaque. The layout listens on the default EventBus only while attached to a window.
 */
package us.tallerio.ihere.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import us.tallerio.util.ViewUtil;
import us.tallerio.ihere.R;

public class CircleIndicatorLayout extends FrameLayout {

  public CircleIndicatorLayout(Context context) {
    this(context, null);
  }

  public CircleIndicatorLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CircleIndicatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    initIndicator();
    // Children added in the constructor come before any inflated from XML, so indices 0 to 2 are
    // these three images.
    getChildAt(0).setAlpha(1);
    getChildAt(1).setAlpha(0);
    getChildAt(2).setAlpha(0);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // This is paired with unregister in onDetachedFromWindow, and the handler's name asks EventBus
    // to deliver on the main thread.
    EventBus.getDefault().register(this);
  }

  public void onEventMainThread(PagerProgressEvent progressEvent) {
    // Each cross-fade happens over a window of 50 dp either side of a boundary. At density 2 that
    // is 100 px, so with two at 1000 the first fade spans 900 to 1100.
    int threshold = ViewUtil.dpToPx(getContext(), 50);
    // Left of four/2, the fade runs between the first and second images around two; otherwise it
    // runs between the second and third around three. Each branch writes only two alphas and
    // leaves the third as last set.
    if (progressEvent.currentLeft < (progressEvent.four / 2)) {
      float percent = PagerPresenter.computePercent(progressEvent.two - threshold, progressEvent.two + threshold, progressEvent.currentLeft);
      getChildAt(0).setAlpha(1 - percent);
      getChildAt(1).setAlpha(percent);
    } else {
      float percent = PagerPresenter.computePercent(progressEvent.three - threshold, progressEvent.three + threshold, progressEvent.currentLeft);
      getChildAt(1).setAlpha(1 - percent);
      getChildAt(2).setAlpha(percent);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    EventBus.getDefault().unregister(this);
  }

  private void initIndicator() {
    ImageView one = createOneIndicator();
    one.setImageResource(R.drawable.guide_point1);
    // Each image is wrap-content with default FrameLayout placement, so the three overlap and only
    // their alpha tells them apart.
    addView(one, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    ImageView two = createOneIndicator();
    two.setImageResource(R.drawable.guide_point2);
    addView(two, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    ImageView three = createOneIndicator();
    three.setImageResource(R.drawable.guide_point3);
    addView(three, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }


  private ImageView createOneIndicator() {
    return new ImageView(getContext());
  }

}

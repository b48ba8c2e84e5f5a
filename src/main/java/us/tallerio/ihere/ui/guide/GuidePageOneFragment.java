/*
 * Runs the first guide page: a rotating circle over a background, plus a logo. As the pager
 * reports scroll progress, the first half of the progress fades out the circle and its background
 * and the second half shrinks the logo. The page's root view is hidden once the scroll reaches the
 * next page. The fragment listens on the default EventBus from attach to detach and runs the
 * rotation from view creation to view destruction, and a tap on its container posts a
 * PagerFlipEvent.
 */
package us.tallerio.ihere.ui.guide;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import butterknife.InjectView;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import us.tallerio.util.AnimatorUtils;
import us.tallerio.ihere.R;
import us.tallerio.ihere.ui.BaseFragment;

public class GuidePageOneFragment extends BaseFragment implements IPagerProgress {

  /**
   * Split point for pageProgress: at or below it the background fades, and above it the logo
   * shrinks.
   */
  private static final float BOUNDARY = 0.5f;
  private static final float COUNTER_BOUNDARY = 0.5f;

  @InjectView(R.id.guide_one_img)
  ImageView circle;
  @InjectView(R.id.guide_one_bg)
  ImageView circleBg;
  @InjectView(R.id.guide_ihere)
  View ihere;

  private ValueAnimator valueAnimator;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    EventBus.getDefault().register(this);
  }

  public void onEventMainThread(PagerProgressEvent progressEvent) {
    // Progress between one and two comes from PagerPresenter.computePercent, and pageProgress
    // ignores any result outside 0 to 1.
    float percent = PagerPresenter.computePercent(progressEvent.one, progressEvent.two, progressEvent.currentLeft);
    pageProgress(percent);
    // The root view is hidden once currentLeft reaches two and shown again if the scroll moves
    // back.
    fadeContent(progressEvent.currentLeft >= progressEvent.two);
  }

  private void fadeContent(boolean finished) {
    if (getView() != null) {
      getView().setVisibility(finished ? View.GONE : View.VISIBLE);
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_guide_one, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The logo starts at 0.9, the scale that animIhere gives at progress 0.
    ihere.setScaleX(0.9f);
    ihere.setScaleY(0.9f);

    valueAnimator = new ValueAnimator();
    // Going from 360 down to 0 over 7 s with a linear interpolator gives one steady anticlockwise
    // turn per cycle, repeated without end.
    valueAnimator.setFloatValues(360, 0);
    valueAnimator.setInterpolator(new LinearInterpolator());
    valueAnimator.setDuration(7000);
    valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        circle.setRotation((Float) animation.getAnimatedValue());
      }
    });
    valueAnimator.start();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The update listener writes to circle, so the animator is passed to AnimatorUtils.cancel when
    // the view is destroyed.
    AnimatorUtils.cancel(valueAnimator);
  }

  @OnClick(R.id.guide_one_container)
  public void flipPage() {
    // The view injector wires this method to the click on guide_one_container.
    EventBus.getDefault().post(new PagerFlipEvent(1));
  }

  @Override
  public void pageProgress(float percent) {
    // Each half writes only its own views, so after a jump across BOUNDARY the other half's views
    // keep their last values.
    if (percent < 0 || percent > 1) return;

    if (percent <= BOUNDARY) {
      // Rescales 0 to 0.5 onto 0 to 1; for example, percent 0.25 gives progress 0.5 and alpha 0.5.
      animBg(percent / BOUNDARY);
    } else {
      // Rescales 0.5 to 1 onto 0 to 1; for example, percent 0.75 gives progress 0.5.
      animIhere((percent - BOUNDARY) / (1 - BOUNDARY));
    }
  }

  private void animBg(float progress) {
    circle.setAlpha(1 - progress);
    circleBg.setAlpha(1 - progress);

  }

  // Shrinks the logo from 0.9 towards 0.35 as progress goes from 0 to 1.
  private void animIhere(float progress) {
    // For example, progress 0.5 gives 0.9 − 0.55 × 0.5 = 0.625.
    float scale = 0.9f - Math.abs(0.35f - 0.9f) * progress;
    ihere.setScaleX(scale);
    ihere.setScaleY(scale);

  }
}

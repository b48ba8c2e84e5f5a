package us.tallerio.ihere.ui.camerashutter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Animates the flash picker between collapsed, where only flashCurrent shows, and expanded, where
 * off, on and auto sit in a row; the facing switch fades out while the picker is open.
 */
public class CameraAnimatorPresenter {
    private CameraShutterActivity activity;

    public CameraAnimatorPresenter(CameraShutterActivity activity) {
        this.activity = activity;
    }

    /**
     * The option equal to currentFlashModeView starts opaque and the others start transparent, so
     * the row seems to grow out of the current choice; a null view makes all three fade in from 0.
     */
    public void openFlashAnim(final View flashOff
            , final View flashOn
            , final View flashAuto
            , View currentFlashModeView
            , final View flashCurrent) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Generate animator
        Animator offAnim = ObjectAnimator.ofFloat(flashOff, "alpha"
                , computeAlpha(flashOff, currentFlashModeView)
                , 1f);
        Animator onAnim = ObjectAnimator.ofFloat(flashOn, "alpha"
                , computeAlpha(flashOn, currentFlashModeView)
                , 1f);
        Animator autoAnim = ObjectAnimator.ofFloat(flashAuto, "alpha"
                , computeAlpha(flashAuto, currentFlashModeView)
                , 1f);

        // Options slide right by multiples of their own width: on by one, auto by two, off stays
        // put. With 48 px icons auto ends 96 px right. Before layout getWidth is 0, so there is no
        // slide.
        Animator onSlideAnim = ObjectAnimator.ofFloat(flashOn, "translationX", 0f, flashOn.getWidth());
        Animator autoSlideAnim = ObjectAnimator.ofFloat(flashAuto, "translationX", 0f, flashAuto.getWidth() * 2);

        Animator gearAnim = ObjectAnimator.ofFloat(activity.mCameraFacing, "alpha", 1f, 0f);
        // Disabled at once so the camera cannot be flipped while the flash row covers the switch.
        activity.mCameraFacing.setEnabled(false);

        animatorSet.playTogether(offAnim
                , onAnim
                , autoAnim
                , onSlideAnim
                , autoSlideAnim
                , gearAnim);

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Options become visible and every button is disabled for the 300 ms run, so a
                // click cannot start a second animation midway; the end callback re-enables them.
                flashCurrent.setVisibility(View.GONE);
                flashOff.setVisibility(View.VISIBLE);
                flashOn.setVisibility(View.VISIBLE);
                flashAuto.setVisibility(View.VISIBLE);

                flashCurrent.setEnabled(false);
                flashOff.setEnabled(false);
                flashOn.setEnabled(false);
                flashAuto.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                flashCurrent.setEnabled(true);
                flashOff.setEnabled(true);
                flashOn.setEnabled(true);
                flashAuto.setEnabled(true);
            }
        });
        animatorSet.start();
    }

    /**
     * Collapses onto the chosen view. Its drawable is copied to flashCurrent first, the chosen
     * option stays opaque while the others fade to 0, and both slides return to 0.
     */
    public void closeFlashAnim(final View flashOff
            , final View flashOn
            , final View flashAuto
            , View currentFlashModeView
            , final View flashCurrent) {
        if (currentFlashModeView instanceof ImageView && flashCurrent instanceof ImageView) {
            ((ImageView) flashCurrent).setImageDrawable(((ImageView) currentFlashModeView).getDrawable());
        }

        AnimatorSet animatorSet = new AnimatorSet();

        // Generate animator
        Animator offAnim = ObjectAnimator.ofFloat(flashOff, "alpha"
                , 1f
                , computeAlpha(flashOff, currentFlashModeView));
        Animator onAnim = ObjectAnimator.ofFloat(flashOn, "alpha"
                , 1f
                , computeAlpha(flashOn, currentFlashModeView));
        Animator autoAnim = ObjectAnimator.ofFloat(flashAuto, "alpha"
                , 1f
                , computeAlpha(flashAuto, currentFlashModeView));

        // Starts from the current translation instead of a fixed width, so the slide back
        // continues from wherever the row sits.
        Animator onSlideAnim = ObjectAnimator.ofFloat(flashOn, "translationX", flashOn.getTranslationX(), 0f);
        Animator autoSlideAnim = ObjectAnimator.ofFloat(flashAuto, "translationX", flashAuto.getTranslationX(), 0f);

        Animator gearAnim = ObjectAnimator.ofFloat(activity.mCameraFacing, "alpha", 0f, 1f);
        activity.mCameraFacing.setEnabled(true);

        animatorSet.playTogether(offAnim
                , onAnim
                , autoAnim
                , onSlideAnim
                , autoSlideAnim
                , gearAnim);

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                flashCurrent.setEnabled(false);
                flashOff.setEnabled(false);
                flashOn.setEnabled(false);
                flashAuto.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility switches only after the fade, so the options stay on screen while
                // animating out.
                flashCurrent.setVisibility(View.VISIBLE);
                flashOff.setVisibility(View.GONE);
                flashOn.setVisibility(View.GONE);
                flashAuto.setVisibility(View.GONE);

                flashCurrent.setEnabled(true);
                flashOff.setEnabled(true);
                flashOn.setEnabled(true);
                flashAuto.setEnabled(true);
            }
        });
        animatorSet.start();

    }

    /**
     * Returns 1 only when both views are the same non-null view, otherwise 0; used as a start or
     * end alpha.
     */
    private static int computeAlpha(View view1, View view2) {
        int alpha = 0;
        if (view1 != null && view2 != null && view1.equals(view2)) {
            alpha = 1;
        }
        return alpha;
    }
}

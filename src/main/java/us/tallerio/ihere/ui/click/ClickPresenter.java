/*
 * Fades an activity's window in or out by animating the decor view's alpha linearly over 250 ms;
 * the exit fade finishes the activity when the animation ends.
 */
package us.tallerio.ihere.ui.click;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.animation.LinearInterpolator;

public class ClickPresenter {

    public void windowEnterWithAnim(final Activity activity, Animator.AnimatorListener listener) {
        Animator anim = ObjectAnimator.ofFloat(activity.getWindow().getDecorView(), "alpha", 0, 1);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        if (listener != null) {
            anim.addListener(listener);
        }
    }

    public void windowExitWithAnim(final Activity activity) {
        Animator anim = ObjectAnimator.ofFloat(activity.getWindow().getDecorView(), "alpha", 1, 0);
        anim.setDuration(250);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();

        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                finishAfterAnim(activity);
            }
        });
    }

    private void finishAfterAnim(final Activity activity) {
        // Returns early when the activity is already finishing, so it is not finished twice.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.finish();
        // Called right after finish, the zero resources turn off the system exit transition,
        // leaving the fade as the only visible one.
        activity.overridePendingTransition(0, 0);
    }

}

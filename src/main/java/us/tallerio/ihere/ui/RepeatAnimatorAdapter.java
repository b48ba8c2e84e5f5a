/*
 * Turns an animator into an endless loop by restarting it whenever it ends, until it is cancelled.
 * onAnimationCancel sets a flag that the following onAnimationEnd checks, and the next start
 * clears that flag.
 */
package us.tallerio.ihere.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class RepeatAnimatorAdapter extends AnimatorListenerAdapter {
    private volatile boolean canceled;

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        canceled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);

        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Android calls onAnimationEnd right after onAnimationCancel, so this check is what stops
        // the loop.
        if (!canceled) {
            animation.start();
        }
    }
}

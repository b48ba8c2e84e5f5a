/*
 * Tracks whether an animator it listens to is running, and passes a normal end on to one optional
 * callback. Start and repeat set the flag, while end and cancel clear it. Only a normal end
 * invokes the callback, so a cancelled animation never reports a finish.
 */
package us.tallerio.ihere.ui.voicerecorder;

import android.animation.Animator;

public class AnimatingAdapter implements Animator.AnimatorListener {
    private static final Object mutexStart = new Object();
    private static final Object mutexStop = new Object();
    private boolean animating;
    private OnAnimationFinishListener onAnimationFinishListener;

    public AnimatingAdapter() {
        animating = false;
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener onAnimationFinishListener) {
        this.onAnimationFinishListener = onAnimationFinishListener;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
        // The flag is cleared before the callback runs, so code inside the callback already sees
        // isAnimating() as false.
        if (onAnimationFinishListener != null) onAnimationFinishListener.onAnimationFinish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        animating = true;
    }

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }
}

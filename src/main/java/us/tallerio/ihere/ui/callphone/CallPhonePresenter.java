/*
 * Builds the call screen's ringing animation from two parts that play together in one AnimatorSet.
 * The phone icon rocks to one side and then the other and loops through RepeatAnimatorAdapter. The
 * wave icon fades between full and 30 percent opacity each second and repeats forever. Cancelling
 * the returned set stops both parts.
 */
package us.tallerio.ihere.ui.callphone;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import us.tallerio.ihere.ui.RepeatAnimatorAdapter;

public class CallPhonePresenter {

    /** Merge the phone animator and the wave animator */
    public Animator initCallPhoneAnim(final View phone, final View wave) {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(
                loadPhoneAnim(phone),
                loadWaveAnim(wave)
        );
        return anim;
    }

    private Animator loadPhoneAnim(final View phone) {
        AnimatorSet animatorSet = new AnimatorSet();

        // Rotation goes 0 to -15 to 0 degrees, then 0 to 15 to 0, so each loop is a 200 ms wobble
        // that ends upright.
        ObjectAnimator animatorIn = ObjectAnimator.ofFloat(phone, "rotation", 0, -15, 0);
        animatorIn.setDuration(100L);

        ObjectAnimator animatorOut = ObjectAnimator.ofFloat(phone, "rotation", 0, 15, 0);
        animatorOut.setDuration(100L);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(animatorIn, animatorOut);
        // AnimatorSet has no repeat count, so this listener restarts the set each time it ends
        // until it is cancelled.
        animatorSet.addListener(new RepeatAnimatorAdapter());
        return animatorSet;
    }

    private Animator loadWaveAnim(final View wave) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorFlicker = ObjectAnimator.ofFloat(wave, "alpha",1f, .3f, 1f);
        animatorFlicker.setDuration(1000);
        // The repeat sits on the child animator, so the enclosing set never ends on its own and
        // needs no restart listener.
        animatorFlicker.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(animatorFlicker);
        return animatorSet;
    }
}

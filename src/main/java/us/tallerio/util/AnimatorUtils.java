/*
 * Static-only helpers, with a private constructor, for ValueAnimator instances that may not exist
 * yet.
 */
package us.tallerio.util;

import android.animation.ValueAnimator;

public final class AnimatorUtils {

    private AnimatorUtils() {
    }

    /**
     * Null-safe cancel.
     */
    public static void cancel(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }
}

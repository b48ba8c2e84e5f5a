package us.tallerio.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Setup shared by every screen, run from BaseActivity.onCreate.
 */
public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    /**
     * The screens are laid out for portrait only.
     */
    public static void initialize(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

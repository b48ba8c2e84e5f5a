/*
 * Keeps one app-wide count that rises on each activity start and falls on each stop, so get() is
 * true while any activity is started.
 */
package us.tallerio.ihere.widget;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether any screen of the app is in the foreground: counts the started activities.
 */
public final class UiVisibility {

    /**
     * Changed only from the lifecycle callbacks, which run on the main thread.
     */
    private static int startedActivities;

    private UiVisibility() {
    }

    /**
     * Needs to run once, before the first activity starts. Only starts and stops seen after
     * registration are counted, and each extra call would register another pair of counters.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * @return true while at least one activity of the app is started
     */
    public static boolean get() {
        // Switching between two activities does not drop the count to zero, since the new activity
        // starts before the old one stops.
        return startedActivities > 0;
    }
}

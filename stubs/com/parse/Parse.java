// Stand-in for the Parse Android SDK entry point (com.parse.Parse). No back end here: users are
// kept in memory by ParseUser.
package com.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Parse {
    private Parse() {
    }

    public static void initialize(Context context) {
    }

    /** Runs a callback on the main thread, as the SDK delivers its callbacks. */
    static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

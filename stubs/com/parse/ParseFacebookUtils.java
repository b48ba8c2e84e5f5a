// Stand-in for Parse's Facebook utils v4 (com.parse.ParseFacebookUtils). There is no Facebook
// sign-in service here: log-in and link report a failure on the main thread; no user is linked.
package com.parse;

import android.app.Activity;

import java.util.Collection;

public class ParseFacebookUtils {
    private ParseFacebookUtils() {
    }

    public static boolean isLinked(ParseUser user) {
        return false;
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            final LogInCallback callback) {
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(null, unavailable());
            }
        });
    }

    public static void linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
                                                           Collection<String> permissions, SaveCallback callback) {
        done(callback, unavailable());
    }

    /**
     * Reports success without touching the user, as nothing is ever linked in this stub.
     */
    public static void unlinkInBackground(ParseUser user, SaveCallback callback) {
        done(callback, null);
    }

    private static ParseException unavailable() {
        return new ParseException(ParseException.OPERATION_FORBIDDEN, "Facebook sign-in is not available");
    }

    private static void done(final SaveCallback callback, final ParseException error) {
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }
}

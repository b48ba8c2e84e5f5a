// Stand-in for Parse's Twitter utils (com.parse.ParseTwitterUtils). No server: a Twitter id logs in
// or links an in-memory ParseUser; callbacks come back on the main thread.
package com.parse;

public class ParseTwitterUtils {
    private ParseTwitterUtils() {
    }

    public static void initialize(String consumerKey, String consumerSecret) {
    }

    public static boolean isLinked(ParseUser user) {
        return user.twitterId != null;
    }

    /**
     * The token and secret are unused here; the real SDK sends them with the log-in.
     */
    public static void logIn(String twitterId, String screenName, String authToken, String authTokenSecret,
                             final LogInCallback callback) {
        final ParseUser user = ParseUser.logInWithTwitter(twitterId, screenName);
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(user, null);
            }
        });
    }

    public static void link(ParseUser user, String twitterId, String screenName, String authToken,
                            String authTokenSecret, SaveCallback callback) {
        // The user changes at once, before the callback, and nothing is saved.
        user.twitterId = twitterId;
        done(callback);
    }

    public static void unlinkInBackground(ParseUser user, SaveCallback callback) {
        user.twitterId = null;
        done(callback);
    }

    private static void done(final SaveCallback callback) {
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }
}

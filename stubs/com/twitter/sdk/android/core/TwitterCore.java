// Stand-in for Twitter Kit's core (com.twitter.sdk.android.core.TwitterCore). No session is ever
// kept, so log-out has nothing to clear.
package com.twitter.sdk.android.core;

public class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();

    public static TwitterCore getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}

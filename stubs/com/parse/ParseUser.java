// Stand-in for Parse's user (com.parse.ParseUser). No server: signed-up users and the current user
// are kept in memory for the process; callbacks come back on the main thread.
package com.parse;

import java.util.HashMap;
import java.util.Map;

public class ParseUser {
    private static final Map<String, ParseUser> users = new HashMap<>();
    private static ParseUser currentUser;

    private String username;
    private String password;
    private boolean isNew;
    String twitterId;

    public static synchronized ParseUser getCurrentUser() {
        return currentUser;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * The sign-up check and save run at once on the caller's thread, and only the callback is
     * posted; the Parse SDK instead signs up against its server on a background thread.
     */
    public void signUpInBackground(final SignUpCallback callback) {
        final ParseException error = signUp();
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(error);
            }
        });
    }

    private ParseException signUp() {
        if (username == null || username.isEmpty()) {
            return new ParseException(ParseException.USERNAME_MISSING, "Username cannot be missing or blank");
        }
        if (password == null || password.isEmpty()) {
            return new ParseException(ParseException.PASSWORD_MISSING, "Password cannot be missing or blank");
        }
        synchronized (ParseUser.class) {
            if (users.containsKey(username)) {
                return new ParseException(ParseException.USERNAME_TAKEN, "Account already exists for this username.");
            }
            users.put(username, this);
            currentUser = this;
        }
        return null;
    }

    /**
     * Credentials are matched against the in-memory map on the caller's thread, whereas the Parse
     * SDK sends them to its server in the background.
     */
    public static void logInInBackground(String username, String password, final LogInCallback callback) {
        final ParseUser user;
        final ParseException error;
        synchronized (ParseUser.class) {
            ParseUser found = users.get(username);
            if (found != null && found.password != null && found.password.equals(password)) {
                found.isNew = false;
                currentUser = found;
                user = found;
                error = null;
            } else {
                user = null;
                error = new ParseException(ParseException.OBJECT_NOT_FOUND, "invalid login parameters");
            }
        }
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(user, error);
            }
        });
    }

    public static void logOutInBackground(final LogOutCallback callback) {
        synchronized (ParseUser.class) {
            currentUser = null;
        }
        Parse.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.done(null);
            }
        });
    }

    /** Finds the user linked to this Twitter id, or makes a new one, and makes it current. */
    static synchronized ParseUser logInWithTwitter(String twitterId, String screenName) {
        for (ParseUser user : users.values()) {
            if (twitterId.equals(user.twitterId)) {
                user.isNew = false;
                currentUser = user;
                return user;
            }
        }
        ParseUser user = new ParseUser();
        user.username = screenName;
        while (user.username == null || users.containsKey(user.username)) {
            user.username = "twitter_" + twitterId + "_" + users.size();
        }
        user.twitterId = twitterId;
        user.isNew = true;
        users.put(user.username, user);
        currentUser = user;
        return user;
    }
}

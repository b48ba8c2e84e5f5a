// Stand-in for Parse's log-in callback (com.parse.LogInCallback); called on the main thread.
package com.parse;

public interface LogInCallback {
    void done(ParseUser user, ParseException e);
}

// Stand-in for Parse's log-out callback (com.parse.LogOutCallback); called on the main thread.
package com.parse;

public interface LogOutCallback {
    void done(ParseException e);
}

// Stand-in for Parse's save or link callback (com.parse.SaveCallback); called on the main thread.
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}

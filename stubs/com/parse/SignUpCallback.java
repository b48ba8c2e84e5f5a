// Stand-in for Parse's sign-up callback (com.parse.SignUpCallback); called on the main thread.
package com.parse;

public interface SignUpCallback {
    void done(ParseException e);
}

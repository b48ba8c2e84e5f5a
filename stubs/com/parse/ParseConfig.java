// Stand-in for Parse's remote config (com.parse.ParseConfig). No server: nothing is fetched.
package com.parse;

public class ParseConfig {
    private ParseConfig() {
    }

    public static void getInBackground() {
    }
}

// Stand-in for Parse's access control list (com.parse.ParseACL). Only the default ACL is kept.
package com.parse;

public class ParseACL {
    private static ParseACL defaultACL;

    public static void setDefaultACL(ParseACL acl, boolean withAccessForCurrentUser) {
        defaultACL = acl;
    }
}

package us.tallerio.util;

import android.content.Context;

/**
 * The application context, set first thing in IHereApplication.onCreate, for the singletons and
 * helpers that have no context of their own.
 */
public final class AppContext {

    public static Context context;

    private AppContext() {
    }
}

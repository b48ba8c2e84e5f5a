package us.tallerio.log;

import timber.log.Timber;

/**
 * The Timber tree the app plants at start: every log line goes to logcat, tagged with the class
 * that logged it.
 */
public class LogTree extends Timber.DebugTree {
}

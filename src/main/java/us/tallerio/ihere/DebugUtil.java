/*
 * Formats dates as yyyy/MM/dd:HH:mm:ss in the default time zone, either logging the current time
 * or converting epoch milliseconds.
 */
package us.tallerio.ihere;

import timber.log.Timber;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugUtil {

    public static void timestamp() {
        Timber.d(getFormat().format(new Date()));
    }

    public static String timeToString(long time) {
        return getFormat().format(new Date(time));
    }

    /**
     * Builds a new formatter on every call, so no SimpleDateFormat, which is not thread-safe, is
     * shared.
     */
    private static SimpleDateFormat getFormat() {
        return new SimpleDateFormat("yyyy/MM/dd:HH:mm:ss");
    }
}

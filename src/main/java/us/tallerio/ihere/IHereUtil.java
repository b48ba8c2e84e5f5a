/*
 * String helpers for version labels, firmware bytes and durations; all methods are static and
 * share one two-digit DecimalFormat.
 */
package us.tallerio.ihere;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class IHereUtil {

    /**
     * Pads to at least two digits, e.g. 5 becomes "05"; larger values keep every digit, so 100
     * hours prints as "100".
     */
    private static DecimalFormat format = new DecimalFormat("00");
    private static final int SECOND_PER_HOUR = 60 * 60;
    private static final int SECOND_PER_MINUTE = 60;

    public static CharSequence appVersion(Context context) {
        // Fallback returned when the package lookup throws NameNotFoundException.
        String versionName = "0.0.1";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), -1).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return versionName;
    }

    public static CharSequence versionNumber(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        int length = version.length();
        int start;
        // Keeps the last 7 characters of strings with these prefixes and the last 3 otherwise; the
        // input must be at least that long, or subSequence throws.
        if (version.startsWith("version") || version.startsWith("FWV")) {
            start = length - 7;
        } else {
            start = length - 3;
        }
        return version.subSequence(start, length);
    }

    public static String fwVersion(byte[] data) {
        StringBuilder builder = new StringBuilder();
        if (data != null) {
            // Zero bytes are dropped wherever they occur in the buffer; every other byte becomes
            // one char.
            for (byte b : data) {
                // add char from ascii table
                if ((b & 0xff) != 0) {
                    builder.append((char) b);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Builds HH:mm:ss by peeling off hours, then minutes; e.g. 3725 gives "01", leaving 125, then
     * "02", leaving 5, then "05", for "01:02:05". Negative input gives "00:00:00".
     */
    public static CharSequence convertSecondToText(long second) {
        final StringBuilder builder = new StringBuilder();
        if (second < 0) {
            return builder.append("00:00:00").toString();
        }
        if (second >= SECOND_PER_HOUR) {
            builder.append(format.format(second / SECOND_PER_HOUR));
            second = second % SECOND_PER_HOUR;
        } else {
            builder.append("00");
        }
        builder.append(":");
        if (second >= SECOND_PER_MINUTE) {
            builder.append(format.format(second / SECOND_PER_MINUTE));
            second = second % SECOND_PER_MINUTE;
        } else {
            builder.append("00");
        }
        builder.append(":");
        builder.append(format.format(second));
        return builder.toString();
    }
}

/*
 * Holds one recording's file path, last-modified time and duration in milliseconds, formats them
 * for a list row and a countdown display, and orders records newest first because compareTo
 * delegates to compareByTime.
 */
package us.tallerio.ihere.ui.voicerecorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

class VoiceRecord implements Comparable {
    private final String filePath;
    private final long lastModified;
    private final long duration;

    @Override public int compareTo(Object another) {
        return compareByTime((VoiceRecord) another);
    }

    public VoiceRecord(String filePath, long lastModified, long duration) {
        this.filePath = filePath;
        this.lastModified = lastModified;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String formatDate() {
        return new SimpleDateFormat("HH:mm\nyy-MM-dd", Locale.US).format(new Date(lastModified));
    }

    public String formatDuration() {
        return formatRemaining(0L);
    }

    /**
     * Formats duration minus elapsed time as HH:mm:ss. For example, a duration of 3,725,000 ms
     * with time 0 gives hour 1, minute 62-60=2 and second 3725-3720=5, so the result is
     * "01:02:05". When less than one second remains, the seconds field is forced to 1.
     */
    public String formatRemaining(long time) {
        long duration = this.duration - time;

        long hour = TimeUnit.MILLISECONDS.toHours(duration);
        long minute = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hour);
        long second = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));

        // never show 00:00:00
        second = duration < 1000 ? 1 : second;

        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    public int compareByTime(VoiceRecord another) {
        // The order is reversed, so a later lastModified sorts first.
        if (lastModified < another.lastModified) return 1;
        if (lastModified > another.lastModified) return -1;
        return 0;
    }
}

/*
 * A singleton Tracker that passes events to the Amplitude client and turns each pageIn/pageOut
 * pair into one page-view event. pageIn remembers the page and reads the elapsed-realtime clock;
 * pageOut sends "pv_" plus the page name with the milliseconds in between as "duration", then
 * forgets the page.
 */
package us.tallerio.ihere.tracking.impl;

import android.content.Context;
import android.os.SystemClock;

import com.amplitude.api.Amplitude;

import us.tallerio.ihere.R;
import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.event.TrackingEvent;

/**
 * Sends events and page views to Amplitude. A page view is sent on pageOut, with the time spent
 * on the page since pageIn.
 */
public class AmplitudeTracker implements Tracker {
    private static final AmplitudeTracker INSTANCE = new AmplitudeTracker();

    private Page currentPage;
    private long pageInTime;

    public static AmplitudeTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void initialize(Context context) {
        // The client is handed the application context, not whatever context the caller passed in.
        Amplitude.getInstance().initialize(context.getApplicationContext(), context.getString(R.string.amplitude_api_key));
    }

    @Override
    public void event(TrackingEvent event) {
        if (event != null) {
            Amplitude.getInstance().logEvent(event.getName(), event.getProperties());
        }
    }

    @Override
    public void pageIn(Page page) {
        currentPage = page;
        pageInTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void pageOut() {
        // A second pageOut, or a pageOut after pageIn(null), sends nothing. Two pageIn calls in a
        // row replace the first page without sending it.
        if (currentPage != null) {
            event(new PageViewEvent(currentPage.getName(), SystemClock.elapsedRealtime() - pageInTime));
            currentPage = null;
        }
    }

    private static class PageViewEvent extends TrackingEvent {
        PageViewEvent(String page, long durationMs) {
            super("pv_" + page);
            put("duration", durationMs);
        }
    }
}

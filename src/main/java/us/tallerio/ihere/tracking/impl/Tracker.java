package us.tallerio.ihere.tracking.impl;

import android.content.Context;

import us.tallerio.ihere.tracking.event.Page;
import us.tallerio.ihere.tracking.event.TrackingEvent;

public interface Tracker {
    void initialize(Context context);

    void event(TrackingEvent event);

    /**
     * @param page may be null: nothing is tracked for it
     */
    void pageIn(Page page);

    void pageOut();
}

package us.tallerio.ihere.tracking.impl.logic;

import us.tallerio.ihere.tracking.event.TrackingEvent;

/**
 * Base of the events the app logic reports (not user actions).
 */
public class LogicEvent extends TrackingEvent {
    protected LogicEvent(String name) {
        super("logic_" + name);
    }
}

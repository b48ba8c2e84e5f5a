package us.tallerio.ihere.tracking.impl.uiaction;

import us.tallerio.ihere.tracking.event.TrackingEvent;

/**
 * Base of the user-action events: the action name and the view it came from.
 */
public class UiActionEvent extends TrackingEvent {
    protected UiActionEvent(String name, String view) {
        super("ui_" + name);
        put("view", view);
    }

    protected UiActionEvent(String name, String page, String view) {
        this(name, view);
        put("page", page);
    }
}

/*
 * An event named "ui_show_location" that records both the page and the view it came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class ShowLocationEvent extends UiActionEvent {
    public ShowLocationEvent(String page, String view) {
        super("show_location", page, view);
    }
}

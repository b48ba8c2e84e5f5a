/*
 * An event named "ui_find_ihere_stop" that carries the page, the view and the tag's address.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class FindIHereStopEvent extends UiActionEvent {
    public FindIHereStopEvent(String view, String page, String address) {
        super("find_ihere_stop", page, view);
        put("address", address);
    }
}

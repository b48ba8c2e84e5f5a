/*
 * An event named "ui_find_ihere_start" that carries the page, the view and the tag's address.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class FindIHereStartEvent extends UiActionEvent {
    public FindIHereStartEvent(String view, String page, String address) {
        super("find_ihere_start", page, view);
        put("address", address);
    }
}

/*
 * An event named "ui_select_ihere" that records both the page and the view it came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class SelectIHereEvent extends UiActionEvent {
    public SelectIHereEvent(String page, String view) {
        super("select_ihere", page, view);
    }
}

/*
 * An event named "ui_add_ihere" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class AddIHereEvent extends UiActionEvent {
    public AddIHereEvent(String view) {
        super("add_ihere", view);
    }
}

/*
 * An event named "ui_remove_ihere" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class RemoveIHereEvent extends UiActionEvent {
    public RemoveIHereEvent(String view) {
        super("remove_ihere", view);
    }
}

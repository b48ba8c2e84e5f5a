/*
 * An event named "ui_edit_name" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class EditNameEvent extends UiActionEvent {
    public EditNameEvent(String view) {
        super("edit_name", view);
    }
}

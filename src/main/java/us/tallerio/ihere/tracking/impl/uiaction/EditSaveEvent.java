/*
 * An event named "ui_edit_save" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class EditSaveEvent extends UiActionEvent {
    public EditSaveEvent(String view) {
        super("edit_save", view);
    }
}

/*
 * An event named "ui_edit_avatar" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class EditAvatarEvent extends UiActionEvent {
    public EditAvatarEvent(String view) {
        super("edit_avatar", view);
    }
}

/*
 * An event named "ui_enter_help" that records both the page and the view it came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class EnterHelpEvent extends UiActionEvent {
    public EnterHelpEvent(String page, String view) {
        super("enter_help", page, view);
    }
}

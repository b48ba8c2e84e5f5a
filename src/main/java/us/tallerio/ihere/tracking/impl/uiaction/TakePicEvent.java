/*
 * An event named "ui_take_pic" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class TakePicEvent extends UiActionEvent {
    public TakePicEvent(String view) {
        super("take_pic", view);
    }
}

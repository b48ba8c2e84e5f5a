/*
 * An event named "ui_quit_camera_shutter" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class QuitCameraShutterEvent extends UiActionEvent {
    public QuitCameraShutterEvent(String view) {
        super("quit_camera_shutter", view);
    }
}

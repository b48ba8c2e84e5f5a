/*
 * An event named "ui_play_recorder_start" that records the view the action came from.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class PlayRecorderStartEvent extends UiActionEvent {
    public PlayRecorderStartEvent(String view) {
        super("play_recorder_start", view);
    }
}

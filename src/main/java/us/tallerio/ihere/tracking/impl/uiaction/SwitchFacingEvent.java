/*
 * An event named "ui_switch_facing"; the source goes into "view" and the new facing into "facing".
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class SwitchFacingEvent extends UiActionEvent {
    public SwitchFacingEvent(String source, String facing) {
        super("switch_facing", source);
        put("facing", facing);
    }
}

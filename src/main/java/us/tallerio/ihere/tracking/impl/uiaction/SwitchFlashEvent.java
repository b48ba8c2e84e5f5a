/*
 * An event named "ui_switch_flash"; the source goes into "view" and the new mode into "mode".
 */
package us.tallerio.ihere.tracking.impl.uiaction;

public class SwitchFlashEvent extends UiActionEvent {
    public SwitchFlashEvent(String source, String mode) {
        super("switch_flash", source);
        put("mode", mode);
    }
}

/*
 * An event named "logic_separation_alarm_setting" with the tag's address and whether the alarm is
 * on.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class SeparationAlarmSettingEvent extends LogicEvent {
    public SeparationAlarmSettingEvent(String address, boolean on) {
        super("separation_alarm_setting");
        put("address", address);
        put("on", on);
    }
}

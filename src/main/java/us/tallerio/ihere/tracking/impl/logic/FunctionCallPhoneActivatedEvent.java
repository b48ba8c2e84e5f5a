/*
 * An event named "logic_function_call_phone_activated" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class FunctionCallPhoneActivatedEvent extends LogicEvent {
    public FunctionCallPhoneActivatedEvent() {
        super("function_call_phone_activated");
    }
}

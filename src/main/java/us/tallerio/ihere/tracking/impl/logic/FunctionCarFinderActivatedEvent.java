/*
 * An event named "logic_function_car_finder_activated" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class FunctionCarFinderActivatedEvent extends LogicEvent {
    public FunctionCarFinderActivatedEvent() {
        super("function_car_finder_activated");
    }
}

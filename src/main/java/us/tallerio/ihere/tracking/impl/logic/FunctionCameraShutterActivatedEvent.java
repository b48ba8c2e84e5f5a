/*
 * An event named "logic_function_camera_shutter_activated" with no properties.
 */
package us.tallerio.ihere.tracking.impl.logic;

public class FunctionCameraShutterActivatedEvent extends LogicEvent {
    public FunctionCameraShutterActivatedEvent() {
        super("function_camera_shutter_activated");
    }
}

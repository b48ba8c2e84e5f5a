/*
 * Turns a function type from IHereFunctionSelector into a "logic_function_chosen" event whose
 * "function" property is a fixed name such as "car_finder".
 */
package us.tallerio.ihere.tracking.impl.logic;

import us.tallerio.ihere.function.IHereFunctionSelector;

/**
 * Events for the app-wide tag function being chosen on the click tab.
 */
public class LogicFuncFactory {

    public static LogicEvent create(int functionType) {
        return new FunctionChosenEvent(functionName(functionType));
    }

    static String functionName(int functionType) {
        // Any type not listed here, for example an unset or unknown value, maps to "none", so an
        // event is still built rather than failing.
        switch (functionType) {
            case IHereFunctionSelector.TYPE_CAR_FINDER:
                return "car_finder";
            case IHereFunctionSelector.TYPE_CAMERA_SHUTTER:
                return "camera_shutter";
            case IHereFunctionSelector.TYPE_PHONE_CALL:
                return "call_phone";
            case IHereFunctionSelector.TYPE_VOICE_RECORDER:
                return "voice_recorder";
            default:
                return "none";
        }
    }

    private static class FunctionChosenEvent extends LogicEvent {
        FunctionChosenEvent(String function) {
            super("function_chosen");
            put("function", function);
        }
    }
}

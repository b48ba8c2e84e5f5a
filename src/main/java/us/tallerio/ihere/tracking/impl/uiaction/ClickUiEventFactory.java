/*
 * Builds a "ui_click_function" event whose page is "click" and whose view is the resource entry
 * name of the tapped view. The function type is stored as an integer property.
 */
package us.tallerio.ihere.tracking.impl.uiaction;

import us.tallerio.util.AppContext;

/**
 * The user tapped a function on the click tab.
 */
public class ClickUiEventFactory {

    public static UiActionEvent createClickUiEventByFunctionType(int viewId, int functionType) {
        return new ClickFunctionEvent(AppContext.context.getResources().getResourceEntryName(viewId), functionType);
    }

    private static class ClickFunctionEvent extends UiActionEvent {
        ClickFunctionEvent(String view, int functionType) {
            super("click_function", "click", view);
            put("function", functionType);
        }
    }
}

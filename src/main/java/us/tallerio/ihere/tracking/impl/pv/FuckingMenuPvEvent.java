package us.tallerio.ihere.tracking.impl.pv;

import us.tallerio.ihere.tracking.event.TrackingEvent;

/**
 * The drag-out menu was opened, with the number of saved devices at that moment.
 */
public class FuckingMenuPvEvent extends TrackingEvent {
    public FuckingMenuPvEvent(int savedDeviceCount) {
        super("pv_menu");
        put("device_count", savedDeviceCount);
    }
}

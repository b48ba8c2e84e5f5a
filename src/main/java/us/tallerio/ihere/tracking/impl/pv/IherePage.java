/*
 * A Page whose name is a string fixed at construction; AmplitudeTracker reports its views as "pv_"
 * plus that name.
 */
package us.tallerio.ihere.tracking.impl.pv;

import us.tallerio.ihere.tracking.event.Page;

public class IherePage extends Page {
    private final String pageName;

    public IherePage(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public String getName() {
        return pageName;
    }
}

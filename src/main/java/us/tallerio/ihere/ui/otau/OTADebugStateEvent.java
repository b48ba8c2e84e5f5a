/*
 * Carries a state name that the OTA screen appends to its debug log.
 */
package us.tallerio.ihere.ui.otau;

public class OTADebugStateEvent {
    public String stateName;

    public OTADebugStateEvent(String stateName) {
        this.stateName = stateName;
    }
}

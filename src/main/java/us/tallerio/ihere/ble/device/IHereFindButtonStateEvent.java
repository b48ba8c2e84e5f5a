/*
 * Event carrying whether the find button can currently be used.
 */
package us.tallerio.ihere.ble.device;

public class IHereFindButtonStateEvent {

    public boolean operable;

    public IHereFindButtonStateEvent(boolean operable) {
        this.operable = operable;
    }
}

/*
 * Carries an OTA state, plus a progress/total pair while transferring, and turns it into a
 * percentage for the OTA screen's bar. computeProgress maps each earlier state to a fixed step
 * from 1 to 10. It spreads transfer over 10..98 and gives 99 when transfer finishes. Any state not
 * listed yields 0, which the screen ignores.
 */
package us.tallerio.ihere.ui.otau;

import us.tallerio.ihere.ota.OTAState;

public class OTAProgressEvent {

    /**
     * Set only by the three-argument constructor; otherwise they stay 0 and are read only in the
     * transferring case.
     */
    private int progress;
    private int total;
    private OTAState otaState;

    /**
     * use to normal ota state
     *
     * @param otaState the current ota state
     */
    public OTAProgressEvent(OTAState otaState) {
        this.otaState = otaState;
    }

    /**
     * use to ota state {@code STATE_TRANSFERRING}
     *
     * @param otaState STATE_TRANSFERRING
     * @param progress current progress
     * @param total    total progress
     */
    public OTAProgressEvent(OTAState otaState, int progress, int total) {
        this.progress = progress;
        this.otaState = otaState;
        this.total = total;
    }

    public int computeProgress() {
        int p = 0;

        switch (otaState) {
            case STATE_DEFAULT:
                p = 1;
                break;

            case STATE_DISCOVERED_NORMAL:
                p = 3;
                break;

            case STATE_SUPPORT_OTA:
                p = 4;
                break;

            case STATE_ENTER_BL_COMPLETE:
                p = 5;
                break;

            case STATE_DISCOVERED_BL:
                p = 6;
                break;

            case STATE_CS_READ:
                p = 7;
                break;

            case STATE_IMAGE_CREATED:
                p = 8;
                break;

            case STATE_TARGET_SET:
                p = 9;
                break;

            case STATE_TRANS_READY:
                p = 10;
                break;

            case STATE_TRANSFERRING:
                // transfer maps onto the range 10..98
                p = (int) (10.0f + 88.0f * progress / total);
                break;

            case STATE_TRANS_FINISH:
                p = 99;
                break;
        }
        return p;
    }
}

package us.tallerio.ihere.ota;

/**
 * The steps of one firmware update, in the order they happen. STATE_ERROR ends a run from any
 * step; STATE_DEFAULT starts (or restarts) one.
 */
public enum OTAState {
    STATE_DEFAULT,
    STATE_DISCOVERED_NORMAL,
    STATE_SUPPORT_OTA,
    STATE_ENTER_BL_COMPLETE,
    STATE_DISCOVERED_BL,
    STATE_CS_READ,
    STATE_IMAGE_CREATED,
    STATE_TARGET_SET,
    STATE_TRANS_READY,
    STATE_TRANSFERRING,
    STATE_TRANS_FINISH,
    STATE_ERROR
}

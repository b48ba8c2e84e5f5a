/*
 * Holds the GATT service and characteristic UUIDs and the fixed payloads of the OTA exchange, as
 * interface constants shared by the protocol classes in this package. Each protocol pairs one of
 * the two service UUIDs with one characteristic UUID. CHARACTERISTIC_CHOOSE_OS is used under both
 * the normal-mode and the bootloader-mode service.
 */
package us.tallerio.ihere.ota.protocol;

import java.math.BigInteger;
import java.util.UUID;

public interface OTAProfile {

    UUID SERVICE_MODE_NORMAL = UUID.fromString("00001016-d102-11e1-9b23-00025b00a5a5");

    UUID SERVICE_MODE_BOOTLOADER = UUID.fromString("00001010-d102-11e1-9b23-00025b00a5a5");

    /************ Choose OS mode ***********/
    /** write 0 to enter Bootloader; write 1 to enter OS 1
     */
    UUID CHARACTERISTIC_CHOOSE_OS = UUID.fromString("00001013-d102-11e1-9b23-00025b00a5a5");
    /**
     * Both choose-OS payloads are a single byte, matching the comment above.
     */
    byte[] VALUE_CHOOSE_OS_BL = new byte[]{0};
    byte[] VALUE_CHOOSE_OS_1 = new byte[]{1};
    /**********************************************************/

    /********************* Check OTA Version *********************/
    /** a value of 6 means OTA is supported
     */
    UUID CHARACTERISTIC_OTA_VERSION = UUID.fromString("00001011-d102-11e1-9b23-00025b00a5a5");
    /*********************************************************/

    /********************* CS key settings *********************/
    UUID CHARACTERISTIC_CS_KEY_SETTINGS = UUID.fromString("00001017-d102-11e1-9b23-00025b00a5a5");

    /**
     * Each entry is one byte: BigInteger.toByteArray() yields {1}, {17} and {18} for these small
     * positive values, so the table holds four one-byte payloads. Its length, 4, is also the
     * number of reads ReadCSDataProtocol collects before it reports.
     */
    byte[][] VALUES_CS_KEY_SETTINGS = {
            new BigInteger("1").toByteArray(),
            new byte[]{2},
            new BigInteger("17").toByteArray(),
            new BigInteger("18").toByteArray(),
    };

    /********************* CS keys *********************/
    UUID CHARACTERISTIC_CS_KEY_DATA = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");

    /********************* Transfer state *********************/
    UUID CHARACTERISTIC_TRANSFER_STATE = UUID.fromString("00001015-d102-11e1-9b23-00025b00a5a5");
    /**
     * Both transfer state payloads are two bytes long and differ only in their first byte.
     */
    byte[] VALUE_TRANSFER_STATE_BEGIN = new byte[]{2, 0};
    byte[] VALUE_TRANSFER_STATE_FINISH = new byte[]{4, 0};
    /****************************************************/

    /********************* Data Transfer *********************/
    UUID CHARACTERISTIC_DATA_TRANSFER = UUID.fromString("00001014-d102-11e1-9b23-00025b00a5a5");
    /*********************************************************/
}

package us.tallerio.ihere.ota;

import android.content.Context;
import android.util.SparseArray;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import us.tallerio.ihere.R;
import us.tallerio.ihere.ota.protocol.OTAProfile;
import us.tallerio.util.IoUtil;
import util.log.Logger;

/**
 * The update engine of one OTADevice: it sends each step's request, puts the tag's CS keys and
 * the user keys into the shipped image (at the places res/raw/cskey_db names) and writes the
 * image in chunks.
 */
public class OTAFucker {

    /**
     * Firmware version of res/raw/ota_image; tags reporting an older one are offered the update.
     */
    public static final String IMAGE_VERSION = "1.1";

    /** Bytes per data write: what fits in one write with the default ATT MTU. */
    private static final int CHUNK_SIZE = 20;

    private final OTADevice device;
    private final Context context;
    private byte[] image;
    private int offset;
    private int progress;

    public OTAFucker(OTADevice device, Context context) {
        this.device = device;
        this.context = context;
    }

    /**
     * Compares the numbers in the version text with IMAGE_VERSION, part by part.
     */
    public static boolean isOlderThanImage(CharSequence firmwareVersion) {
        String[] have = String.valueOf(firmwareVersion).replaceAll("^\\D+", "").split("\\D+");
        if (have[0].isEmpty()) {
            return false;
        }
        String[] ship = IMAGE_VERSION.split("\\D+");
        for (int i = 0; i < Math.max(have.length, ship.length); i++) {
            int a = i < have.length ? Integer.parseInt(have[i]) : 0;
            int b = i < ship.length ? Integer.parseInt(ship[i]) : 0;
            if (a != b) {
                return a < b;
            }
        }
        return false;
    }

    /** Reads the OTA version (again); SupportOTAProtocol gets the answer. */
    public void isSupportOTA() {
        device.request(device.supportOTAProtocol, null);
    }

    void enterBootLoader() {
        device.request(device.enterBLProtocol, OTAProfile.VALUE_CHOOSE_OS_BL);
    }

    /** Selects each CS key, then reads it; ReadCSDataProtocol collects the answers in this order. */
    void readCSKeys() {
        for (byte[] key : OTAProfile.VALUES_CS_KEY_SETTINGS) {
            device.request(device.setCSKeyProtocol, key);
            device.request(device.readCSDataProtocol, null);
        }
    }

    /**
     * Builds the image to send: the shipped image with each CS key (index as in
     * VALUES_CS_KEY_SETTINGS) and the user keys written where res/raw/cskey_db says.
     */
    boolean mergeImage(SparseArray<byte[]> csKeys) {
        try {
            byte[] merged = readRaw(R.raw.ota_image);
            byte[] userKey = readRaw(R.raw.userkey);
            SparseArray<byte[]> keysById = new SparseArray<>();
            for (int i = 0; i < OTAProfile.VALUES_CS_KEY_SETTINGS.length; i++) {
                keysById.put(OTAProfile.VALUES_CS_KEY_SETTINGS[i][0], csKeys.get(i));
            }
            InputStream db = context.getResources().openRawResource(R.raw.cskey_db);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(db, null);
                for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type != XmlPullParser.START_TAG || parser.getAttributeValue(null, "offset") == null) {
                        continue;
                    }
                    String id = parser.getAttributeValue(null, "id");
                    byte[] key = id == null ? userKey : keysById.get(Integer.parseInt(id));
                    System.arraycopy(key, 0, merged, Integer.parseInt(parser.getAttributeValue(null, "offset")),
                            Integer.parseInt(parser.getAttributeValue(null, "length")));
                }
            } finally {
                db.close();
            }
            image = merged;
            return true;
        } catch (Exception e) {
            Logger.w(e, "merging image cs key exception");
            return false;
        }
    }

    void chooseTarget() {
        device.request(device.chooseTargetOSProtocol, OTAProfile.VALUE_CHOOSE_OS_1);
    }

    /** Starts a transfer from the first byte of the image. */
    public void TransferStateInProgress() {
        offset = 0;
        progress = 0;
        device.request(device.transferStateProtocol, OTAProfile.VALUE_TRANSFER_STATE_BEGIN);
    }

    /** True once every byte of the image has been sent. */
    public boolean hasTransferOTAData() {
        return image != null && offset >= image.length;
    }

    /**
     * Writes the next chunk (the previous one has been acknowledged); after the last one, tells the
     * tag the transfer is finished.
     */
    public void writeOTAData() {
        progress = offset;
        if (offset < image.length) {
            byte[] chunk = Arrays.copyOfRange(image, offset, Math.min(offset + CHUNK_SIZE, image.length));
            offset += chunk.length;
            device.request(device.writeOTAProtocol, chunk);
        } else {
            device.request(device.transferStateProtocol, OTAProfile.VALUE_TRANSFER_STATE_FINISH);
        }
    }

    /** Bytes of the image acknowledged by the tag. */
    int getProgress() {
        return progress;
    }

    int getTotal() {
        return image == null ? 0 : image.length;
    }

    private byte[] readRaw(int id) throws IOException {
        InputStream in = context.getResources().openRawResource(id);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtil.copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

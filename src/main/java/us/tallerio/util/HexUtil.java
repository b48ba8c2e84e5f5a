/*
 * Renders bytes as uppercase hex, two digits per byte, e.g. {10, -1} gives "0AFF"; a null array
 * returns null.
 */
package us.tallerio.util;

public class HexUtil {

    public static String toHexString(final byte[] values) {
        if (values == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder(values.length);
        for (final byte b : values) {
            builder.append(String.format("%02X", b));
        }

        return builder.toString();
    }
}

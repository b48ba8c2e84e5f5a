package ble.util;

/**
 * A Hex conversion utility class
 */
public class HexUtils {
    protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Converts an array of bytes into a {@link String} consisting of hex digits. This method
     * guarantees that each successive pair of hex digits represents a byte in the given array,
     * starting from left to right. For example, the byte array <code>{0x7a, 0x00}</code> is
     * converted to the string <code>"7A00"</code>.
     *
     * @param bytes the bytes to convert
     * @return a hex string
     */
    public static String toHex(byte[] bytes) {
        // Each byte takes two chars, so an empty array gives an empty string and a null array
        // throws.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // For example, byte -1 becomes 255 and is written "FF" instead of indexing with a
            // negative value.
            int hex = bytes[i] & 0xFF;  // to deal with negative bytes
            chars[i * 2] = HEX_DIGITS[hex >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[hex & 0x0F];
        }

        return new String(chars);
    }
}

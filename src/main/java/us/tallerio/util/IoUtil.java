/*
 * Stream helpers for closing several resources while ignoring IOException and for copying one
 * stream into another.
 */
package us.tallerio.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtil {

    /**
     * Closes provided {@link Closeable} instances safely, ignoring
     * possible {@link IOException}s and not closing {@code null} ones.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (null != closeable) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Copies in 1500-byte chunks until read returns -1 and returns the total byte count; output is
     * flushed after every chunk, and neither stream is closed here.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1500];
        int n;
        long size = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            output.flush();
            size += n;
        }
        return size;
    }
}

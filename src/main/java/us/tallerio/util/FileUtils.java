/*
 * Copies one file onto another through IoUtil.copy and IoUtil.closeQuietly, closing both streams
 * whether or not the copy succeeds.
 */
package us.tallerio.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies src over dest through IoUtil.copy; dest is overwritten.
     */
    public static void copyFile(File src, File dest) throws IOException {
        // Both start as null so the finally block closes whichever stream was opened; if dest
        // fails to open, the already opened input is still closed.
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(dest);
            IoUtil.copy(input, output);
        } finally {
            IoUtil.closeQuietly(input, output);
        }
    }
}

/*
 * Resolves named files and directories under the app's internal files directory or the root of
 * external storage, and creates them on first access so callers get a path they can open. The
 * lookups that take no context rely on the static AppContext.context being set beforehand. The
 * string constants are the names callers pass in.
 */
package us.tallerio.ihere.storage;

import android.content.Context;
import android.os.Environment;

import util.log.Logger;

import java.io.File;
import java.io.IOException;

import us.tallerio.util.AppContext;

public class StorageCenter {
    public static final String DEBUG = "iHereDebugFile";

    public static final String DEVICE_SETTINGS = "iHereDevices";
    public static final String EXTERNAL_VOICE_RECORDS_DIR = "voiceRecords";
    public static final String EXTERNAL_CACHE_VOICE_RECORDS_DIR = "cacheVoiceRecords";
    public static final String DEVICE_IMAGES_DIR = "iHereImages";

    public static final String LOCATION_RECORDS = "locationRecords";
    public static final String CAR_FINDER = "carfinderRecordedPositions";

    /**
     * Same as the overload without a context, except that the caller supplies the context.
     */
    @Deprecated
    public static File getFile(Context context, String fileName) {
        File file = new File(getInternalDir(context), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }

        return file;
    }

    public static File getFile(String fileName) {
        File file = new File(getInternalDir(AppContext.context), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Logger.d(e.getMessage());
            }
        }

        return file;
    }

    public static File getDirectory(String dirName) {
        File dir = new File(getInternalDir(AppContext.context), dirName);
        if (!dir.exists()) {
            // mkdir creates only the last path element and its result is ignored, so nested names
            // need parents that already exist.
            dir.mkdir();
        }
        return dir;
    }

    public static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    public static File getExternalDir(String dirName) {
        File sdcard = Environment.getExternalStorageDirectory();
        File dir = new File(sdcard, dirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static String getDebugFilePath() {
        return new File(Environment.getExternalStorageDirectory(), DEBUG).getAbsolutePath();
    }
}

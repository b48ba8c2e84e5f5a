/*
 * Reports the build time as the timestamp of the classes.dex entry in the installed APK, formatted
 * with the default locale's date pattern. It needs AppContext.context to be set.
 */
package us.tallerio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BuildInfo {

    public static String getBuildDate() {
        String buildDate = null;
        try {
            Context context = AppContext.context;
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            ZipFile zf = new ZipFile(ai.sourceDir);
            ZipEntry ze = zf.getEntry("classes.dex");
            zf.close();
            long time = ze.getTime();
            buildDate = SimpleDateFormat.getInstance().format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildDate;
    }

}

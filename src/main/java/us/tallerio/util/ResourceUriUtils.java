package us.tallerio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class ResourceUriUtils {

    /**
     * An android.resource://package/id Uri for a resource of the given context's package.
     */
    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    /**
     * The entry name of a resource id, e.g. a view id's name as a tracking label.
     */
    public static String fromResourceId(int resId) {
        return AppContext.context.getResources().getResourceEntryName(resId);
    }
}

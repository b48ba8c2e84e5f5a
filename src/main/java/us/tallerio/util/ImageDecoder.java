/*
 * Loads an image from a content Uri as a Bitmap near a requested size. loadScaledBitmap first
 * reads only the bounds and chooses a subsampling factor with calculateInSampleSize. It then
 * decodes the stream a second time at that factor and passes the result to rotateAndScale. That
 * step rotates the bitmap by the MediaStore orientation from getExifOrientation and scales it so
 * it covers the target box. A null Uri, or one that cannot be opened, yields null.
 */
package us.tallerio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {

    public static Bitmap loadScaledBitmap(Context context, Uri uri, int newWidth, int newHeight) {
        Bitmap result = null;
        if (uri != null) {
            InputStream s = null;
            InputStream is = null;
            try {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight without allocating pixels; the
                // stream is opened again for the real decode because this one has been consumed.
                bounds.inJustDecodeBounds = true;
                s = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(s, null, bounds);
                int sourceWidth = bounds.outWidth;
                int sourceHeight = bounds.outHeight;

                // align the source dimensions with the target orientation
                if ((sourceHeight >= sourceWidth && newHeight <= newWidth)
                        || (sourceHeight <= sourceWidth && newHeight >= newWidth)) {
                    // E.g. a 3000x4000 portrait source for an 800x600 target is treated as
                    // 4000x3000, so the sample size compares matching sides.
                    sourceWidth = bounds.outHeight;
                    sourceHeight = bounds.outWidth;
                }

                bounds.inSampleSize = calculateInSampleSize(sourceWidth, sourceHeight, newWidth, newHeight);
                bounds.inJustDecodeBounds = false;
                is = context.getContentResolver().openInputStream(uri);
                Bitmap originalBitmap = BitmapFactory.decodeStream(is, null, bounds);
                if (originalBitmap != null && !originalBitmap.isRecycled()) {
                    result = rotateAndScale(context, originalBitmap, uri, newWidth, newHeight);
                    // the result may be the same instance when no transform was applied
                    if (result != originalBitmap && !originalBitmap.isRecycled()) {
                        // Frees the full-size decode once a new bitmap exists; the caller receives
                        // only result.
                        originalBitmap.recycle();
                    }
                }
            } catch (FileNotFoundException ignored) {
            } finally {
                try {
                    if (s != null) s.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Looks the image up in external MediaStore by display name, taken from the Uri's last path
     * segment. Returns the first matching row's ORIENTATION, or 0 when no row matches or the query
     * throws.
     */
    public static int getExifOrientation(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Images.ImageColumns.ORIENTATION},
                    MediaStore.Images.ImageColumns.DISPLAY_NAME + "=?",
                    new String[] {uri.getLastPathSegment()}, null);

            cursor.moveToFirst();

            if (cursor.getCount() > 0) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        } catch (Exception ignored) {
            return 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    public static Bitmap rotateAndScale(Context context, Bitmap source, Uri uri, int targetWidth, int targetHeight) {
        Bitmap result = source;
        if (targetWidth > 0 && targetHeight > 0) {
            // The larger ratio makes the scaled bitmap cover both target sides, e.g. 1000x500 into
            // 400x400 gives max(0.4, 0.8) = 0.8, or 800x400. With a zero or negative target the
            // source itself is returned.
            float scale = Math.max((float) targetWidth / source.getWidth(),
                    (float) targetHeight / source.getHeight());

            Matrix matrix = new Matrix();
            matrix.postRotate(getExifOrientation(context, uri));
            matrix.postScale(scale, scale);

            result = Bitmap.createBitmap(source, 0, 0,
                    source.getWidth(), source.getHeight(), matrix, true);
        }
        return result;
    }

    /**
     * Returns the smaller integer ratio only when both ratios exceed 1, else 1; e.g. 4000x3000 for
     * 1000x1000 gives min(4, 3) = 3, while 4000x800 gives 1 since 800 / 1000 is 0. BitmapFactory
     * rounds a non-power-of-two value down.
     */
    public static int calculateInSampleSize(int imageWidth, int imageHeight, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            int hr = imageWidth / reqWidth;
            int vr = imageHeight / reqHeight;
            if (hr > 1 || vr > 1) {
                if (hr > 1 && vr > 1) {
                    inSampleSize = Math.min(hr, vr);
                }
            }
        }
        return inSampleSize;
    }

}

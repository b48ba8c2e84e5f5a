// Stand-in for the image chooser library's manager (com.kbeanie.imagechooser.api.ImageChooserManager):
// a small working replacement. choose() starts the gallery (ACTION_GET_CONTENT image/*) or the camera
// (ACTION_IMAGE_CAPTURE into a file of the folder); submit() copies the picked image into the folder
// (or takes the captured file) and hands its path to the listener. Thumbnails are not made.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {
    private final Activity activity;
    private final int type;
    private final String folderName;
    private ImageChooserListener listener;
    private String filePathOriginal;

    public ImageChooserManager(Activity activity, int type, String folderName, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
        this.folderName = folderName;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Starts the chooser; returns the file the camera writes to, or null for the gallery. */
    public String choose() throws Exception {
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            filePathOriginal = newFile().getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePathOriginal)));
        } else if (type == ChooserType.REQUEST_PICK_PICTURE) {
            filePathOriginal = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            throw new IllegalArgumentException("Cannot choose an image in this type: " + type);
        }
        activity.startActivityForResult(intent, type);
        return filePathOriginal;
    }

    /** Restores the capture path after the activity was recreated. */
    public void reinitialize(String path) {
        filePathOriginal = path;
    }

    public void submit(int requestCode, Intent data) {
        if (requestCode != type) {
            return;
        }
        try {
            if (type == ChooserType.REQUEST_PICK_PICTURE) {
                Uri uri = data == null ? null : data.getData();
                if (uri == null) {
                    listener.onError("Image could not be chosen");
                    return;
                }
                File dest = newFile();
                InputStream in = activity.getContentResolver().openInputStream(uri);
                OutputStream out = new FileOutputStream(dest);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                filePathOriginal = dest.getAbsolutePath();
            }
            if (filePathOriginal == null || !new File(filePathOriginal).exists()) {
                listener.onError("Image could not be chosen");
                return;
            }
            listener.onImageChosen(new ChosenImage(filePathOriginal));
        } catch (Exception e) {
            listener.onError(e.toString());
        }
    }

    private File newFile() {
        File folder = new File(Environment.getExternalStorageDirectory(), folderName);
        folder.mkdirs();
        return new File(folder, System.currentTimeMillis() + ".jpg");
    }
}

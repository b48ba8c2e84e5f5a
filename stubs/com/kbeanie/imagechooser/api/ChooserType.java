// Stand-in for the image chooser library's request codes (com.kbeanie.imagechooser.api.ChooserType).
package com.kbeanie.imagechooser.api;

public interface ChooserType {
    int REQUEST_PICK_PICTURE = 291;
    int REQUEST_CAPTURE_PICTURE = 294;
}

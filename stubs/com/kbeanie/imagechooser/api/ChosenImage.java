// Stand-in for the image chooser library's result (com.kbeanie.imagechooser.api.ChosenImage): the
// path of the picked or captured image file.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}

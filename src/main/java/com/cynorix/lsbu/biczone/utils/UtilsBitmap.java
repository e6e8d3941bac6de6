package com.cynorix.lsbu.biczone.utils;

import android.content.Context;

import java.io.File;

public class UtilsBitmap {

    /**
     * A file for a camera capture in the app's own external folder dirName (created if missing),
     * which the app's FileProvider shares with the camera.
     */
    public static File getPhotoFileUri(Context context, String dirName, String fileName) {
        return new File(context.getExternalFilesDir(dirName), fileName);
    }
}

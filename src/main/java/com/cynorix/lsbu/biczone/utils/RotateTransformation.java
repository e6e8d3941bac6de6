/*
 * A Glide bitmap transformation that rotates decoded images by a fixed angle given in degrees,
 * through the EXIF rotation helper. The angle is fed into the disk cache key together with a fixed
 * ID, so differently rotated results of the same source are cached apart.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {

    /**
     * This ID and the orientation are the inputs to the disk cache key.
     */
    private static final String ID = "com.bumptech.glide.transformations.RotateTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    /**
     * Angle in degrees; only 90 changes the image, and any other value maps to no rotation.
     */
    private int mOrientation = 0;

    public RotateTransformation(Context context, int orientation){
        this.mOrientation = orientation;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not applied; the only change made is the rotation.
        return TransformationUtils.rotateImageExif(pool, toTransform, getExifOrientation(mOrientation));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Example: with orientation 90 the digest receives the ID bytes and then the bytes of
        // "90", giving a key distinct from the one for 0.
        messageDigest.update(Integer.toString(mOrientation).getBytes(StandardCharsets.UTF_8));
    }

    // Maps a rotation in degrees to the matching EXIF orientation tag; only 90 is rotated.
    private int getExifOrientation(int mOrientation) {
        int exifOrientation;
        switch (mOrientation) {
            case 90:
                exifOrientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            default:
                exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        }
        return exifOrientation;
    }

    @Override
    public int hashCode() {
        // Returns one fixed value whatever the orientation, so every instance hashes alike.
        return 981390694;
    }
}

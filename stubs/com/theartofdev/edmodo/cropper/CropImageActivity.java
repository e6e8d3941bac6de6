// Stand-in for Android-Image-Cropper's CropImageActivity (not served by any registry): crops the given image and returns the Uri of the result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.CROP_IMAGE_EXTRA_GUIDELINES);
        if (guidelines != null) cropImageView.setGuidelines(guidelines);
        try {
            cropImageView.setImageBitmap(decode(getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE)));
        } catch (IOException | SecurityException e) {
            finishWithError(e);
            return;
        }
        Button btnCrop = new Button(this);
        btnCrop.setText(android.R.string.ok);
        btnCrop.setOnClickListener(v -> cropAndFinish());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        layout.addView(btnCrop);
        setContentView(layout);
    }

    /** Decodes at a power-of-two scale that keeps both sides within MAX_SIDE. */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("Cannot decode image: " + uri);
            return bitmap;
        }
    }

    private void cropAndFinish() {
        // Every crop overwrites this one cache file, so an earlier result Uri now holds the newest
        // crop; the library writes a new temporary file each time.
        File file = new File(getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT_URI, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_ERROR, error));
        finish();
    }
}

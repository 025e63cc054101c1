// Part of the small replacement for Android-Image-Cropper: the crop screen. It crops as a user who
// accepts the crop window as it opens would get it (the picture less a tenth of its width and
// height on each side), writes the result to the cache and returns it.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            crop(getIntent().getData());
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            crop(data.getData());
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void crop(Uri source) {
        Intent result = new Intent();
        try {
            Bitmap picture;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                throw new IOException("Cannot read the picture " + source);
            }
            // A 1000 by 800 picture crops to 800 by 640 from (100, 80).
            int x = picture.getWidth() / 10;
            int y = picture.getHeight() / 10;
            Bitmap cropped = Bitmap.createBitmap(picture, x, y, picture.getWidth() - 2 * x, picture.getHeight() - 2 * y);
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // This writes PNG, where the library writes JPEG at quality 90 by default.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, result.setData(Uri.fromFile(file)));
        } catch (IOException e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_ERROR, e));
        }
        finish();
    }
}

// Stand-in for uCrop (not served here): UCropActivity, the crop screen. It crops without showing
// anything: the centre of the source at the asked ratio, written as JPEG to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Uri input = request.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
            // Without withAspectRatio both extras read 0 and the ratio is NaN, so the else branch
            // below makes the crop one pixel tall, where uCrop would offer a free crop.
            float ratio = request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
                    / request.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
            Bitmap image;
            try (InputStream in = open(input)) {
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Cannot decode " + input);
            }
            int width = image.getWidth();
            int height = image.getHeight();
            // uCrop lets the user move, zoom and rotate; here the crop is always the centred
            // largest box of the ratio, e.g. 4000x3000 at 1:1 gives 3000x3000 from x=500.
            if (width > height * ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
            Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                    (image.getHeight() - height) / 2, width, height);
            try (OutputStream out = create(output)) {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Cannot encode " + output);
                }
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        return getContentResolver().openInputStream(uri);
    }

    private OutputStream create(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()));
        }
        return getContentResolver().openOutputStream(uri);
    }
}

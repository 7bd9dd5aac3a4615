/*
 * Stand-in for the crop screen of the uCrop fork com.telmelio.ucrop (see UCrop). It shows nothing and
 * takes no input: it decodes the source Uri (EXIF orientation applied), cuts the largest centred
 * region of the requested aspect ratio, scales it down to the maximum result size if one is set, and
 * writes it to the destination Uri as PNG, WebP or JPEG by the destination's extension (JPEG at the
 * options' compression quality, 90 by default). Then it finishes with RESULT_OK and the output, or with
 * UCrop.RESULT_ERROR and the error.
 */
package com.telmelio.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.IntentCompat;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class UCropActivity extends Activity {

    /** Longest decoded edge when no maximum result size is given, to bound memory. */
    private static final int MAX_DECODE_EDGE = 4096;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A crop already ran or is running for this screen.
            return;
        }
        Intent intent = getIntent();
        Uri input = IntentCompat.getParcelableExtra(intent, UCrop.EXTRA_INPUT_URI, Uri.class);
        Uri output = IntentCompat.getParcelableExtra(intent, UCrop.EXTRA_OUTPUT_URI, Uri.class);
        float aspectX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float aspectY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        int quality = intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90);
        new Thread(() -> {
            Intent result = new Intent();
            int code;
            try {
                if (input == null || output == null) {
                    throw new IllegalArgumentException("source and destination Uri are both required");
                }
                crop(input, output, aspectX, aspectY, maxWidth, maxHeight, quality);
                // Only the output Uri, plus a path for file destinations, goes into the result,
                // unlike uCrop, which also returns the crop's aspect ratio, image size and offset.
                result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                if ("file".equals(output.getScheme())) {
                    result.putExtra(UCrop.EXTRA_OUTPUT_PATH, output.getPath());
                }
                code = RESULT_OK;
            } catch (Exception | OutOfMemoryError e) {
                result.putExtra(UCrop.EXTRA_ERROR, e);
                code = UCrop.RESULT_ERROR;
            }
            final int resultCode = code;
            runOnUiThread(() -> {
                setResult(resultCode, result);
                finish();
            });
        }, "ucrop").start();
    }

    private void crop(Uri input, Uri output, float aspectX, float aspectY, int maxWidth, int maxHeight,
                       int quality) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a decodable image: " + input);
        }
        int rotation;
        boolean flipped;
        try (InputStream in = open(input)) {
            ExifInterface exif = new ExifInterface(in);
            rotation = exif.getRotationDegrees();
            flipped = exif.isFlipped();
        } catch (IOException | RuntimeException e) {
            rotation = 0;
            flipped = false;
        }
        boolean sideways = rotation == 90 || rotation == 270;
        int width = sideways ? bounds.outHeight : bounds.outWidth;
        int height = sideways ? bounds.outWidth : bounds.outHeight;

        // The centred region, in the upright image.
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / aspectY;
            if ((float) width / height > ratio) {
                cropWidth = Math.max(1, Math.round(height * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(width / ratio));
            }
        }
        // How much the region must shrink to fit the result size.
        float scale;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        } else {
            scale = Math.min(1f, (float) MAX_DECODE_EDGE / Math.max(cropWidth, cropHeight));
        }
        int sample = 1;
        while (sample * 2 <= 1f / scale) {
            sample *= 2;
        }

        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = open(input)) {
            decoded = BitmapFactory.decodeStream(in, null, decode);
        }
        if (decoded == null) {
            throw new IOException("not a decodable image: " + input);
        }
        Matrix orient = new Matrix();
        if (flipped) {
            orient.postScale(-1f, 1f);
        }
        orient.postRotate(rotation);
        Bitmap upright = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), orient, true);

        // The same region at the decoded scale.
        float factor = (float) upright.getWidth() / width;
        int w = Math.max(1, Math.min(upright.getWidth(), Math.round(cropWidth * factor)));
        int h = Math.max(1, Math.min(upright.getHeight(), Math.round(cropHeight * factor)));
        int x = (upright.getWidth() - w) / 2;
        int y = (upright.getHeight() - h) / 2;
        Bitmap cropped = Bitmap.createBitmap(upright, x, y, w, h);

        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));
        Bitmap result = (outWidth == cropped.getWidth() && outHeight == cropped.getHeight())
                ? cropped : Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        try (OutputStream out = openOutput(output)) {
            if (!result.compress(formatOf(output), quality, out)) {
                throw new IOException("could not encode the cropped image");
            }
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return in;
    }

    private OutputStream openOutput(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return new FileOutputStream(file);
        }
        OutputStream out = getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return out;
    }

    /**
     * The format is chosen from the destination's extension, unlike uCrop, which uses the
     * compression format set in its options (JPEG by default) whatever the file is named.
     */
    @SuppressWarnings("deprecation")
    private static Bitmap.CompressFormat formatOf(Uri output) {
        String path = output.getPath() == null ? "" : output.getPath().toLowerCase(Locale.ROOT);
        if (path.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (path.endsWith(".webp")) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }
}

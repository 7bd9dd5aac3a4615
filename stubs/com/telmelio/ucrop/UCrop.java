/*
 * Stand-in for the uCrop fork com.telmelio.ucrop, which no registry serves. The crop does real work
 * with Android's Bitmap APIs in UCropActivity (a screen with no interaction): the source is cut to the
 * requested aspect ratio around its centre, scaled down to the maximum result size if one is set, and
 * written to the destination Uri. The result is RESULT_OK with the output Uri (getOutput) and, for a
 * file destination, its path under EXTRA_OUTPUT_PATH, the key the app reads the cropped file from; or
 * RESULT_ERROR with the error (getError).
 */
package com.telmelio.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;

public final class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT_URI = "com.telmelio.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.telmelio.ucrop.OutputUri";
    static final String EXTRA_ASPECT_RATIO_X = "com.telmelio.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_RATIO_Y = "com.telmelio.ucrop.AspectRatioY";
    static final String EXTRA_MAX_SIZE_X = "com.telmelio.ucrop.MaxSizeX";
    static final String EXTRA_MAX_SIZE_Y = "com.telmelio.ucrop.MaxSizeY";
    static final String EXTRA_COMPRESSION_QUALITY = "com.telmelio.ucrop.CompressionQuality";
    static final String EXTRA_ERROR = "com.telmelio.ucrop.Error";
    /** The cropped file's path, where the destination is a file. */
    public static final String EXTRA_OUTPUT_PATH = "com.zhihu.matisse.ImagePath";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    /** The result goes to the fragment's onActivityResult. */
    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(getIntent(context), requestCode);
    }

    private Intent getIntent(Context context) {
        return new Intent(context, UCropActivity.class).putExtras(extras);
    }

    public static Uri getOutput(Intent result) {
        return IntentCompat.getParcelableExtra(result, EXTRA_OUTPUT_URI, Uri.class);
    }

    public static Throwable getError(Intent result) {
        return IntentCompat.getSerializableExtra(result, EXTRA_ERROR, Throwable.class);
    }

    /**
     * Crop options. Only the compression quality changes the result; the rest set up uCrop's
     * interactive crop screen, which the stand-in does not have.
     */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        public void setCircleDimmedLayer(boolean enabled) {
        }

        public void setDragFrameEnabled(boolean enabled) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setCropFrameColor(int color) {
        }

        public void setShowCropGrid(boolean show) {
        }
    }
}

package com.prirovio.fundesktopcomponent.wallpaper;

import android.content.Context;
import android.media.MediaScannerConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Robolectric's media scanner records the paths and never answers; a device's scanner calls back for each file. */
@Implements(MediaScannerConnection.class)
public class ScanningMediaScanner extends ShadowMediaScannerConnection {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, null);
        if (callback != null && paths != null) {
            for (String path : paths) callback.onScanCompleted(path, null);
        }
    }
}

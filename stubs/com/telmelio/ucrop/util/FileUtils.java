/* Stand-in for the uCrop fork com.telmelio.ucrop (see UCrop): the time format used in output file names. */
package com.telmelio.ucrop.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class FileUtils {

    /** e.g. 20261216_125912345 */
    public static final SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US);

    private FileUtils() {
    }
}

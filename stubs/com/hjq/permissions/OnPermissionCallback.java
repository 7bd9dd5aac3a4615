/* Stand-in for XXPermissions (see XXPermissions): the outcome of a permission request. */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** permissions: those granted; allGranted: every requested permission is held. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** permissions: those denied; doNotAskAgain: the system will not ask for them any more. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}

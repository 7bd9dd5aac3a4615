/*
 * Stand-in for Matisse (see Matisse): where a camera photo goes. The photo is written to the app's
 * external Pictures directory and handed to the camera through the FileProvider named by authority;
 * isPublic also lets the media scanner index it.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}

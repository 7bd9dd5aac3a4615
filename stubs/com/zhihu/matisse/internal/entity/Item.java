/* Stand-in for Matisse (see Matisse): one picked item as a Filter sees it. */
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

import com.zhihu.matisse.MimeType;

public class Item {
    public final Uri uri;
    public final String mimeType;
    /** Size in bytes. */
    public final long size;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public boolean isImage() {
        return MimeType.IMAGE.matches(mimeType);
    }

    public boolean isVideo() {
        return MimeType.VIDEO.matches(mimeType);
    }
}

/* Stand-in for Matisse (see Matisse): the kinds of media a selection may hold. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/"),
    VIDEO("video/");

    private final String prefix;

    MimeType(String prefix) {
        this.prefix = prefix;
    }

    /** The pattern Android's picker takes, e.g. image/*. */
    public String pattern() {
        return prefix + "*";
    }

    public boolean matches(String mimeType) {
        return mimeType != null && mimeType.startsWith(prefix);
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }
}

/* Stand-in for Matisse (see Matisse): the options of the pick in progress, handed from SelectionCreator to MatisseActivity. */
package com.zhihu.matisse.internal.entity;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class SelectionSpec {

    private static SelectionSpec current;

    public final Set<MimeType> mimeTypes;
    public int maxSelectable = 1;
    public final List<String> selectedPaths = new ArrayList<>();
    public final List<Filter> filters = new ArrayList<>();
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public int themeId;

    public SelectionSpec(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes == null || mimeTypes.isEmpty()
                ? MimeType.ofAll() : EnumSet.copyOf(mimeTypes);
    }

    /**
     * Null until a pick calls setCurrent, unlike Matisse, whose SelectionSpec.getInstance always
     * returns a spec.
     */
    public static synchronized SelectionSpec getCurrent() {
        return current;
    }

    public static synchronized void setCurrent(SelectionSpec spec) {
        current = spec;
    }
}

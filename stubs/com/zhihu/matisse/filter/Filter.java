/*
 * Stand-in for Matisse (see Matisse): a rule that refuses some picked items. filter is asked only for
 * items whose type is in constraintTypes; a non-null cause drops the item and its message is shown.
 */
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    protected Set<MimeType> constraintTypes() {
        return MimeType.ofAll();
    }

    public abstract IncapableCause filter(Context context, Item item);

    /** Whether filter applies to this item. */
    public final boolean needFiltering(Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.matches(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}

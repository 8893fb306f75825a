/*
 * Shared predicate, reached only through INSTANCE, that keeps checklist items needing a photo.
 * test casts its argument to ChecklistItem, so any other object throws ClassCastException.
 */
package com.dalritix.android.tech.db.filter;

import com.dalritix.android.tech.db.entity.ChecklistItem;

import java.util.function.Predicate;

public final class PhotoRequiredFilter implements Predicate {
    public static final PhotoRequiredFilter INSTANCE = new PhotoRequiredFilter();

    private PhotoRequiredFilter() {
    }

    @Override
    public final boolean test(Object obj) {
        return ((ChecklistItem)obj).photoCaptureRequired;
    }
}

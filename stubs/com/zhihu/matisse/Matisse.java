/*
 * Stand-in for Matisse (com.zhihu.matisse), the photo/video picker no registry serves. The picking is
 * done by Android's own picker: forResult starts MatisseActivity, which opens ACTION_GET_CONTENT
 * (several items when maxSelectable > 1, a camera entry when capture is on), copies what was picked to
 * local files, drops what a filter refuses, and returns the Uris and file paths that obtainResult and
 * obtainPathResult read back from the result Intent.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    public static final String EXTRA_RESULT_SELECTION = "com.zhihu.matisse.extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "com.zhihu.matisse.extra_result_selection_path";

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.requireActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The picked items' Uris; empty when the Intent holds none. */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null : IntentCompat.getParcelableArrayListExtra(data, EXTRA_RESULT_SELECTION, Uri.class);
        return uris == null ? new ArrayList<>() : uris;
    }

    /** The picked items' local file paths, in the same order; empty when the Intent holds none. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH);
        return paths == null ? new ArrayList<>() : paths;
    }

    Activity getActivity() {
        return activity;
    }

    Fragment getFragment() {
        return fragment;
    }
}

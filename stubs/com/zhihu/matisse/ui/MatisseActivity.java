/*
 * Stand-in for Matisse's picking screen (see com.zhihu.matisse.Matisse). It shows nothing itself: it
 * opens Android's ACTION_GET_CONTENT picker for the chosen media types (several items when
 * maxSelectable > 1, next to a camera entry when capture is on), copies each picked item to a local
 * file in the cache, asks the filters about it, and returns the already selected paths followed by the
 * new ones (at most maxSelectable in all) as Matisse.EXTRA_RESULT_SELECTION(_PATH).
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final String STATE_CAPTURE_PATH = "capturePath";

    private SelectionSpec spec;
    /** The file a camera photo is written to, while the picker is open. */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The spec comes from the last forResult call and can be null here, for instance when the
        // process was recreated; Matisse's own spec singleton is never null, so it does not cancel
        // at this point.
        spec = SelectionSpec.getCurrent();
        if (spec != null && spec.themeId != 0) {
            setTheme(spec.themeId);
        }
        super.onCreate(savedInstanceState);
        if (spec == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // The picker is already open; its result comes to onActivityResult.
            String path = savedInstanceState.getString(STATE_CAPTURE_PATH);
            captureFile = path == null ? null : new File(path);
            return;
        }
        // With no room left, this returns the earlier selection without opening any picker, while
        // Matisse still opens its grid.
        if (spec.maxSelectable - spec.selectedPaths.size() <= 0) {
            finishWith(new ArrayList<>(), new ArrayList<>());
            return;
        }
        openPicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE_PATH, captureFile.getAbsolutePath());
        }
    }

    private void openPicker() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        if (spec.mimeTypes.size() == 1) {
            pick.setType(spec.mimeTypes.iterator().next().pattern());
        } else {
            pick.setType("*/*");
            List<String> patterns = new ArrayList<>();
            for (MimeType type : spec.mimeTypes) {
                patterns.add(type.pattern());
            }
            pick.putExtra(Intent.EXTRA_MIME_TYPES, patterns.toArray(new String[0]));
        }
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, spec.maxSelectable - spec.selectedPaths.size() > 1);

        Intent launch = pick;
        Intent capture = captureIntent();
        if (capture != null) {
            // The camera is a chooser entry next to the system picker, where Matisse shows it as a
            // cell of its own grid.
            launch = Intent.createChooser(pick, null);
            launch.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{capture});
        }
        try {
            startActivityForResult(launch, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /** The camera entry, or null when capture is off, images are not wanted or the file cannot be shared. */
    private Intent captureIntent() {
        if (!spec.capture || spec.captureStrategy == null || !spec.mimeTypes.contains(MimeType.IMAGE)) {
            return null;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, spec.captureStrategy.authority, file);
        } catch (IllegalArgumentException e) {
            // The FileProvider does not cover this directory: no camera entry.
            return null;
        }
        captureFile = file;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.setClipData(ClipData.newRawUri("", uri));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    Uri uri = clip.getItemAt(i).getUri();
                    if (uri != null && !picked.contains(uri)) {
                        picked.add(uri);
                    }
                }
            }
            if (data.getData() != null && !picked.contains(data.getData())) {
                picked.add(data.getData());
            }
        }
        final File captured = captureFile != null && captureFile.length() > 0 ? captureFile : null;
        if (captureFile != null && captured == null) {
            captureFile.delete();
        }
        if (resultCode != RESULT_OK || (picked.isEmpty() && captured == null)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (captured != null && picked.isEmpty() && spec.captureStrategy.isPublic) {
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{captured.getAbsolutePath()}, null, null);
        }
        // Copying can take a while for videos, so it runs off the main thread.
        new Thread(() -> collect(picked, captured), "matisse-collect").start();
    }

    private void collect(List<Uri> picked, File captured) {
        int room = spec.maxSelectable - spec.selectedPaths.size();
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        String refusal = null;
        List<Uri> sources = new ArrayList<>(picked);
        if (captured != null && sources.isEmpty()) {
            sources.add(Uri.fromFile(captured));
        }
        File dir = new File(getCacheDir(), "matisse");
        dir.mkdirs();
        // The system picker can return more items than there is room for; the extra ones are
        // dropped without notice, while Matisse's grid keeps the user from selecting past
        // maxSelectable.
        for (int i = 0; i < sources.size() && uris.size() < room; i++) {
            Uri uri = sources.get(i);
            String mimeType = mimeTypeOf(uri);
            if (!wanted(mimeType)) {
                continue;
            }
            // For a content Uri the returned path is a copy in the cache, whereas Matisse returns
            // the media file's own path.
            File file = localFile(uri, mimeType, dir, i);
            if (file == null) {
                continue;
            }
            Item item = new Item(uri, mimeType, file.length());
            // Filters are asked only after the pick, and only the first refusal's message is
            // shown; Matisse asks them as each grid item is checked, before it joins the
            // selection.
            IncapableCause cause = refusal(item);
            if (cause != null) {
                if (refusal == null) {
                    refusal = cause.getMessage();
                }
                if (!file.equals(captured) && "content".equals(uri.getScheme())) {
                    file.delete();
                }
                continue;
            }
            uris.add(uri);
            paths.add(file.getAbsolutePath());
        }
        final String message = refusal;
        runOnUiThread(() -> {
            if (message != null && !message.isEmpty()) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
            finishWith(uris, paths);
        });
    }

    private void finishWith(ArrayList<Uri> newUris, ArrayList<String> newPaths) {
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (String path : spec.selectedPaths) {
            uris.add(Uri.fromFile(new File(path)));
            paths.add(path);
        }
        uris.addAll(newUris);
        paths.addAll(newPaths);
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, uris);
        result.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths);
        setResult(RESULT_OK, result);
        finish();
    }

    private boolean wanted(String mimeType) {
        for (MimeType type : spec.mimeTypes) {
            if (type.matches(mimeType)) {
                return true;
            }
        }
        return false;
    }

    private IncapableCause refusal(Item item) {
        for (Filter filter : spec.filters) {
            if (filter.needFiltering(item)) {
                IncapableCause cause = filter.filter(this, item);
                if (cause != null) {
                    return cause;
                }
            }
        }
        return null;
    }

    private String mimeTypeOf(Uri uri) {
        String type = "content".equals(uri.getScheme()) ? getContentResolver().getType(uri) : null;
        if (type == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        return type;
    }

    /** A file Uri is used where it lies; a content Uri is copied into dir under its own name. */
    private File localFile(Uri uri, String mimeType, File dir, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            return file.isFile() ? file : null;
        }
        String name = displayName(uri);
        if (name == null || name.isEmpty()) {
            name = "item";
        }
        name = name.replace('/', '_');
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        if (ext != null && name.indexOf('.') < 0) {
            name = name + "." + ext;
        }
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                file.delete();
                return null;
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException | SecurityException e) {
            file.delete();
            return null;
        }
    }

    private String displayName(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // fall back to a plain name
        }
        return null;
    }
}

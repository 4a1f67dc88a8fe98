package com.renrinix.freeflight.gallery;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The phone's media scanner, which Robolectric only records: a scanned file gets its row in the
 * test's media store, then the caller is told, as the platform scanner does once it is done.
 */
@Implements(MediaScannerConnection.class)
public class PhoneMediaScanner {

    static PhoneMediaStore store;

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            File file = new File(path);
            Uri uri = null;
            if (store != null && file.isFile()) {
                uri = Uri.parse("content://media/external/file/" + store.addRow(file, file.lastModified(), false));
            }
            if (callback != null) {
                final Uri scanned = uri;
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, scanned));
            }
        }
    }
}

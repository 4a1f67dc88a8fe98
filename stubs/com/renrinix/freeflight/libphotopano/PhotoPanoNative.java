/* Stand-in for the native photopano library (the panorama stitcher): PhotoPano calls these where
   its JNI calls were. It does not stitch: it lays the input pictures side by side on a
   width x height picture, writes it as a JPEG, writes the computed camera map (the inputs' names)
   when none was given, and reports its steps through PhotoPano's onStatusUpdate, as the native
   side calls it. */
package com.renrinix.freeflight.libphotopano;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PhotoPanoNative {

    private static final class Stitcher {
        final PhotoPano owner;
        volatile boolean aborted;
        volatile float progress;

        Stitcher(PhotoPano owner) {
            this.owner = owner;
        }
    }

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Stitcher> STITCHERS = new ConcurrentHashMap<>();
    private static Method sOnStatusUpdate;

    private PhotoPanoNative() {
    }

    /** Caches PhotoPano's status callback, as the native class init does. */
    static void nativeClassInit() {
        try {
            sOnStatusUpdate = PhotoPano.class.getDeclaredMethod("onStatusUpdate", int.class);
            sOnStatusUpdate.setAccessible(true);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    static long nativeInit(PhotoPano owner) {
        final long handle = NEXT_HANDLE.getAndIncrement();
        STITCHERS.put(handle, new Stitcher(owner));
        return handle;
    }

    static int nativeProcess(long nativePtr, int preset, String[] inputImages, String cmap,
                             int width, int height, String computedCmap, String outputFile) {
        final Stitcher stitcher = STITCHERS.get(nativePtr);
        if (stitcher == null) {
            return PhotoPano.PROCESSING_STATUS_FAILED;
        }
        stitcher.aborted = false;
        stitcher.progress = 0f;

        step(stitcher, PhotoPano.PROCESSING_STATUS_ESTIMATING, 0.1f);
        if (computedCmap != null && !writeCameraMap(inputImages, computedCmap)) {
            return finish(stitcher, PhotoPano.PROCESSING_STATUS_FAILED);
        }
        if (stitcher.aborted) {
            return finish(stitcher, PhotoPano.PROCESSING_STATUS_CANCELLED);
        }

        step(stitcher, PhotoPano.PROCESSING_STATUS_WARPING, 0.3f);
        final Bitmap[] pictures = new Bitmap[inputImages.length];
        for (int i = 0; i < inputImages.length; i++) {
            pictures[i] = BitmapFactory.decodeFile(inputImages[i]);
            if (pictures[i] == null) {
                return finish(stitcher, PhotoPano.PROCESSING_STATUS_FAILED);
            }
        }
        if (stitcher.aborted || width <= 0 || height <= 0) {
            return finish(stitcher, stitcher.aborted ? PhotoPano.PROCESSING_STATUS_CANCELLED
                    : PhotoPano.PROCESSING_STATUS_FAILED);
        }

        step(stitcher, PhotoPano.PROCESSING_STATUS_BLENDING, 0.6f);
        final Bitmap panorama = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(panorama);
        for (int i = 0; i < pictures.length; i++) {
            final Rect strip = new Rect(width * i / pictures.length, 0,
                    width * (i + 1) / pictures.length, height);
            canvas.drawBitmap(pictures[i], null, strip, null);
        }
        try (OutputStream out = new FileOutputStream(outputFile)) {
            panorama.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return finish(stitcher, PhotoPano.PROCESSING_STATUS_FAILED);
        }
        if (stitcher.aborted) {
            new File(outputFile).delete();
            return finish(stitcher, PhotoPano.PROCESSING_STATUS_CANCELLED);
        }
        stitcher.progress = 1f;
        return finish(stitcher, PhotoPano.PROCESSING_STATUS_SUCCESS);
    }

    private static boolean writeCameraMap(String[] inputImages, String path) {
        final StringBuilder json = new StringBuilder("{\"images\":[");
        for (int i = 0; i < inputImages.length; i++) {
            json.append(i == 0 ? "" : ",").append('"')
                .append(new File(inputImages[i]).getName()).append('"');
        }
        json.append("]}");
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void step(Stitcher stitcher, int status, float progress) {
        stitcher.progress = progress;
        onStatusUpdate(stitcher, status);
    }

    private static int finish(Stitcher stitcher, int status) {
        onStatusUpdate(stitcher, status);
        return status;
    }

    /** An exception the callback throws goes on to PhotoPano's caller, as after a JNI call. */
    private static void onStatusUpdate(Stitcher stitcher, int status) {
        try {
            sOnStatusUpdate.invoke(stitcher.owner, status);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    static void nativeAbort(long nativePtr) {
        final Stitcher stitcher = STITCHERS.get(nativePtr);
        if (stitcher != null) {
            stitcher.aborted = true;
        }
    }

    static float nativeGetProgress(long nativePtr) {
        final Stitcher stitcher = STITCHERS.get(nativePtr);
        return stitcher == null ? 0f : stitcher.progress;
    }

    static void nativeDispose(long nativePtr) {
        STITCHERS.remove(nativePtr);
    }
}

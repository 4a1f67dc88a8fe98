/*
 * Wraps a native log recorder whose handle lives in mNativePtr. The constructor creates the
 * handle, start opens a timestamped .log file under a folder on external storage, stop halts
 * recording, and destroy releases the handle and zeroes it. After destroy, every public method
 * throws AssertionError, so destroy must be the last call and may only be made once. The static
 * block runs SdkCore.init() when the class loads, before any native method can be reached.
 */
package com.renrinix.drone.sdkcore.ulog;

import android.os.Environment;
import android.support.annotation.NonNull;

import com.renrinix.drone.sdkcore.SdkCore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ULogRecorder {

    private static final String LOG_EXT = ".log";
    private static final ULogTag TAG = new ULogTag("ulog_recorder");
    private static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    private long mNativePtr;

    public ULogRecorder() {
        mNativePtr = nativeInit();
        // A zero handle is the failure signal from nativeInit, and the later zero checks use the
        // same value to mean "destroyed".
        if (mNativePtr == 0) {
            throw new AssertionError("Failed to create ULogRecorder native backend");
        }
    }

    public void destroy() {
        if (mNativePtr == 0) {
            throw new AssertionError("ULogRecorder already destroyed");
        }
        nativeDispose(mNativePtr);
        mNativePtr = 0;
    }

    public boolean start(@NonNull String loggingDirectory) {
        if (mNativePtr == 0) {
            throw new AssertionError("ULogRecorder destroyed");
        }
        File logFolderFile = new File(Environment.getExternalStorageDirectory(), loggingDirectory);
        // A failed mkdirs is only logged; start still goes on, and nativeStart reports whether the
        // file could be opened.
        if (!logFolderFile.exists() && !logFolderFile.mkdirs()) {
            ULog.w(TAG, "Failed to create log folder: " + logFolderFile);
        }
        // The file name is the current time in yyyyMMddHHmmss form plus .log, so two starts within
        // the same second map to the same path.
        return nativeStart(mNativePtr, new File(logFolderFile, DATE_FORMATTER.format(new Date()) + LOG_EXT).getAbsolutePath());
    }

    public void stop() {
        if (mNativePtr == 0) {
            throw new AssertionError("ULogRecorder destroyed");
        }
        nativeStop(mNativePtr);
    }

    private static native long nativeInit();

    private static native void nativeDispose(long nativePtr);

    private static native boolean nativeStart(long nativePtr, String logFilePath);

    private static native void nativeStop(long nativePtr);

    static {
        SdkCore.init();
    }
}

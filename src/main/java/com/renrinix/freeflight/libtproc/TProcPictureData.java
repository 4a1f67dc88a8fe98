package com.renrinix.freeflight.libtproc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

/**
 * The thermal data of one picture file, read once by the native side and rendered by a
 * TProcPicture.
 */
public final class TProcPictureData {

    private final long mNativeHandle;
    private final int mDroneModelId;

    private TProcPictureData(long nativeHandle) {
        mNativeHandle = nativeHandle;
        mDroneModelId = nativeGetDroneModelId(nativeHandle);
    }

    /**
     * Returns null when the file holds no readable thermal picture.
     */
    @Nullable
    public static TProcPictureData createFromFile(@NonNull File file) {
        final long handle = nativeReadPicture(file.getAbsolutePath());
        return handle == 0 ? null : new TProcPictureData(handle);
    }

    /**
     * The id of the drone model that took the picture, as Drone.Model.id() gives it; -1 if the
     * picture does not say.
     */
    public int droneModelId() {
        return mDroneModelId;
    }

    long getNativeHandle() {
        return mNativeHandle;
    }

    // native side: TProcNative (stubs/) stands in for the absent tproc library
    private static long nativeReadPicture(String path) {
        return TProcNative.nativeReadPicture(path);
    }

    private static int nativeGetDroneModelId(long handle) {
        return TProcNative.nativeGetDroneModelId(handle);
    }
}

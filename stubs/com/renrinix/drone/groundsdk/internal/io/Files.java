/* Stand-in for the drone SDK: file helpers. */
package com.renrinix.drone.groundsdk.internal.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.StandardCopyOption;

public final class Files {
    /** Copies {@code src} over {@code dest}, creating its folder. */
    public static void copyFile(File src, File dest) throws IOException {
        File dir = dest.getParentFile();
        if (dir != null) dir.mkdirs();
        java.nio.file.Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private Files() { }
}

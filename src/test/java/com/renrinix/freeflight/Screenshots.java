/*
 * Renders an activity's decor view into an ARGB bitmap, then writes that bitmap as a PNG under
 * target/screenshots; LaunchApp calls capture and then save for each screen.
 */
package com.renrinix.freeflight;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Draws an activity's decor view into a PNG under target/screenshots (needs @GraphicsMode(NATIVE)). */
public final class Screenshots {
    private Screenshots() {}

    public static Bitmap capture(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's current size; a decor that has not been laid out has zero
        // size, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File save(Bitmap bitmap, String name) throws IOException {
        // The path is relative to the working directory. A file of the same name is overwritten.
        File out = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}

package com.renrinix.engine3d.bitmaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLException;

import java.nio.IntBuffer;

public class BitmapWriter
{

    public static Bitmap writeTextOnBitmap(Bitmap bitmap, String textToDraw, int textColor, int textSize)
    {
        // The text is centred on the bitmap using integer halves, so a width of 101 centres it at
        // x 50.
        return writeTextsOnBitmap(bitmap, new BitmapText(textToDraw, textSize, textColor, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true));
    }

    public static Bitmap writeTextsOnBitmap(Bitmap bitmap, BitmapText... texts)
    {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // getConfig() can return null, and copy() needs a concrete config, so ARGB_8888 is used as
        // the fallback.
        if(bitmapConfig == null)
        {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        Bitmap newBitmap = bitmap.copy(bitmapConfig, true);

        // All drawing goes onto the mutable copy, which is returned. The input bitmap is left
        // unchanged.
        Canvas canvas = new Canvas(newBitmap);
        // new paint instance every time because otherwise
        // effects (like shaders) from previous paint calls will influence resulting text
        Paint newPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        for(BitmapText text : texts)
        {
            if(text.isVisible())
            {
                newPaint.setColor(text.getColor());
                newPaint.setTextSize(text.getSize());
                final String textToWrite = text.getText();
                final Rect bounds = new Rect();
                newPaint.getTextBounds(textToWrite, 0, textToWrite.length(), bounds);
                // Shifting by half the measured bounds centres the text box on its point: centre
                // (100, 50) with 40x20 bounds draws at (80, 60), and y is the baseline.
                final int x = text.getCenterX() - bounds.width() / 2;
                final int y = text.getCenterY() + bounds.height() / 2;
                canvas.drawText(textToWrite, x, y, newPaint);
            }
        }
        return newBitmap;
    }


    /**
     * Create a bitmap with the given data from the surface
     *
     * @param x      x coordinate of the wanted area
     * @param y      y coordinate of the wanted area
     * @param width  width of the wanted area
     * @param height height of the wanted area
     * @return a bitmap with the given data from the GL surface
     */
    public static Bitmap createBitmapFromGLSurface(int x, int y, int width, int height)
    {
        // Bitmap pixels data
        final int bitmapSize = width * height;

        // Tell to our buffers their future size
        final int[] buffer = new int[bitmapSize];
        // A second array is needed because rows are written in flipped order. Flipping in place
        // would overwrite rows not yet read.
        final int[] bufferSource = new int[bitmapSize];

        final IntBuffer intBuffer = IntBuffer.wrap(buffer);
        intBuffer.position(0);

        try
        {
            // Reading the GL surface
            GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);

            // Translation of the data from GL context (RGBA, bottom-up) to Android bitmap context (ARGB, top-down)
            for(int i = 0; i < height; i++)
            {
                int iValueSource = i * width;
                // GL rows start at the bottom, so source row i lands on row height - 1 - i: with a
                // height of 4, row 0 becomes row 3.
                int iValueDest = (height - i - 1) * width;

                for(int j = 0; j < width; j++)
                {
                    int dataFromRead = buffer[iValueSource + j];
                    // Each int holds 0xAABBGGRR here, and swapping the lowest and third bytes
                    // gives ARGB: 0x80112233 becomes 0x80332211.
                    int red = (dataFromRead << 16) & 0x00FF0000;
                    int blue = (dataFromRead >> 16) & 0x000000FF;
                    int green = dataFromRead & 0x0000FF00;
                    bufferSource[iValueDest + j] = (dataFromRead & 0xFF00FF00) | red | blue | green;
                }
            }
        }
        catch(GLException e)
        {
            // A GL error during the read returns null instead of a bitmap, so callers must check
            // for it.
            return null;
        }

        // The array holds ARGB ints, row-major, with the top row first.
        return Bitmap.createBitmap(bufferSource, width, height, Bitmap.Config.ARGB_8888);
    }
}

/*
 * Textured rectangle whose texture is a bitmap with texts written on it. The texts and the base
 * bitmap are kept so that updateText and updateTextureBitmap can rewrite them and hand the result
 * to the 2D texture. Position and visibility changes are only stored and show up at the next
 * rewrite.
 */
package com.renrinix.engine3d.objects;

import android.graphics.Bitmap;

import com.renrinix.engine3d.GLShader;
import com.renrinix.engine3d.bitmaps.BitmapText;
import com.renrinix.engine3d.bitmaps.BitmapWriter;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;

public class GLTextObject extends GLRect3D
{
    private Bitmap mBitmap;
    private BitmapText[] mBitmapTexts;

    public GLTextObject(GLShader shader, Bitmap bitmap, BitmapText... bitmapTexts)
    {
        super(shader, GLTexture2D.createTextureWithText(bitmap, bitmapTexts));
        mBitmap = bitmap;
        mBitmapTexts = bitmapTexts;
    }

    public GLTextObject(float[] customVertices, GLShader shader, Bitmap bitmap, BitmapText... bitmapTexts)
    {
        super(customVertices, shader, GLTexture2D.createTextureWithText(bitmap, bitmapTexts));
        mBitmap = bitmap;
        mBitmapTexts = bitmapTexts;
    }

    public void updateText(int textNumber, String newText)
    {
        // Out-of-range text numbers are ignored.
        if (textNumber >= 0 && textNumber < mBitmapTexts.length) {
            mBitmapTexts[textNumber].setText(newText);
            if (mTexture instanceof GLTexture2D) {
                ((GLTexture2D) mTexture).setBitmap(BitmapWriter.writeTextsOnBitmap(mBitmap, mBitmapTexts));
            }
        }
    }

    public void updateTextPosition(int textNumber, int x, int y)
    {
        if (textNumber >= 0 && textNumber < mBitmapTexts.length) {
            // No redraw happens here; the new center applies when updateText or
            // updateTextureBitmap next rewrites the bitmap.
            mBitmapTexts[textNumber].setCenter(x, y);
        }
    }

    public void setTextVisibility(int textNumber, boolean visible)
    {
        if (textNumber >= 0 && textNumber < mBitmapTexts.length) {
            mBitmapTexts[textNumber].setVisibility(visible);
        }
    }

    @Override
    public void updateTextureBitmap(Bitmap bitmap)
    {
        // The new bitmap also becomes the base for later text rewrites.
        mBitmap = bitmap;
        if (mTexture instanceof GLTexture2D) {
            ((GLTexture2D) mTexture).setBitmap(BitmapWriter.writeTextsOnBitmap(mBitmap, mBitmapTexts));
        }
    }
}

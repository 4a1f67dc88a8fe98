/*
 * A mutable description of a text to draw on a bitmap. The text, centre and visibility can change
 * after creation, while size and colour are fixed by the constructor. The unit of size and the
 * colour format are left to the code that draws it.
 */
package com.renrinix.engine3d.bitmaps;

/**
 * A text to write on a bitmap: its string, size and colour, centred on a point, shown or not.
 */
public class BitmapText {

    private String mText;
    /**
     * Final: a different size or colour needs a new BitmapText.
     */
    private final int mSize;
    private final int mColor;
    private int mCenterX;
    private int mCenterY;
    private boolean mVisible;

    public BitmapText(String text, int size, int color, int centerX, int centerY, boolean visible) {
        mText = text;
        mSize = size;
        mColor = color;
        mCenterX = centerX;
        mCenterY = centerY;
        mVisible = visible;
    }

    public String getText() {
        return mText;
    }

    /**
     * The text is not checked; null is stored as given.
     */
    public void setText(String text) {
        mText = text;
    }

    public int getSize() {
        return mSize;
    }

    public int getColor() {
        return mColor;
    }

    public int getCenterX() {
        return mCenterX;
    }

    public int getCenterY() {
        return mCenterY;
    }

    public void setCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisibility(boolean visible) {
        mVisible = visible;
    }
}

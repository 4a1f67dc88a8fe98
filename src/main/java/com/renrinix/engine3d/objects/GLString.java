/*
 * Lays out a row of characters along x from the string's own position and scale, then draws each
 * one with the given matrices. The start x depends on the alignment, and each slot sits
 * CHARACTERS_SPACING times the x scale after the previous one. Y, z and scale are copied from the
 * string onto every character. draw and updateCharacters are synchronized so the array is not
 * swapped in the middle of a draw.
 */
package com.renrinix.engine3d.objects;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GLString extends GLObject3D
{
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextHorizontalAlignment {
    }

    /**
     * Alignment of the text used for text rendering. Text is extended from left to right by default.
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Defaults to 0, ALIGN_LEFT; any value other than center or right also lays out from mPosX.
     */
    private int mTextHorizontalAlignment;

    private static final float CHARACTERS_SPACING = 1.5f;

    private GLCharacter[] mCharacters;

    public GLString()
    {
        // Nothing to do
    }

    public GLString(GLCharacter[] characters)
    {
        mCharacters = characters;
    }

    public GLString(GLCharacter[] characters, @TextHorizontalAlignment int horizontalAlignment)
    {
        mCharacters = characters;
        mTextHorizontalAlignment = horizontalAlignment;
    }

    public synchronized void updateCharacters(GLCharacter[] characters)
    {
        mCharacters = characters;
    }

    @Override
    public synchronized void draw(float[] vpMatrix, float[] vMatrix, float[] projMatrix)
    {
        if (mCharacters != null) {
            float startPosition = calculateStartPosition();
            float spacing;
            for (int pos = 0, nb = mCharacters.length; pos < nb; pos++) {
                GLCharacter character = mCharacters[pos];
                // A null entry is skipped but still takes its slot, which leaves a gap.
                if (character == null) {
                    continue;
                }
                character.setScale(mScaleX, mScaleY, mScaleZ);
                // For example, x scale 2 at slot 3 gives 3 * 2 * 1.5 = 9 units to the right of the
                // start.
                spacing = pos * mScaleX * CHARACTERS_SPACING;
                character.setPosition(startPosition + spacing, mPosY, mPosZ);
                character.draw(vpMatrix, vMatrix, projMatrix);
            }
        }
    }

    private float calculateStartPosition()
    {
        if (mCharacters != null) {
            if (mTextHorizontalAlignment == ALIGN_CENTER) {
                // Shifts the row left by half its width; for example, 4 characters at scale 1 span
                // 6 units, so the row starts at mPosX - 3.
                return mPosX - (mCharacters.length * mScaleX * CHARACTERS_SPACING) / 2f;
            } else if (mTextHorizontalAlignment == ALIGN_RIGHT) {
                // Shifts the row left by its full width, so the last slot ends near mPosX.
                return mPosX - (mCharacters.length * mScaleX * CHARACTERS_SPACING);
            }
        }
        return mPosX;
    }

    public void setTextHorizontalAlignment(@TextHorizontalAlignment int horizontalAlignment)
    {
        mTextHorizontalAlignment = horizontalAlignment;
    }
}

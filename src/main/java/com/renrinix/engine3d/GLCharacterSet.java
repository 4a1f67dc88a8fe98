/*
 * Turns characters into textured quads cut from a font texture laid out as a grid of 16 cells per
 * row, and caches one GLCharacter per character. init loads the texture and empties the cache, and
 * loadShader loads the texture shader and stores its locations. Both must succeed before
 * loadCharacter can build anything; otherwise it returns null. loadString builds its characters
 * through loadCharacter, while getCharacters only reads the cache.
 */
package com.renrinix.engine3d;

import android.content.res.Resources;

import com.renrinix.engine3d.buffer.textures.GLTexture;
import com.renrinix.engine3d.buffer.textures.GLTexture2D;
import com.renrinix.engine3d.objects.GLCharacter;
import com.renrinix.engine3d.objects.GLString;

import java.util.HashMap;
import java.util.Map;

public class GLCharacterSet {

    /**
     * A character's index in this string picks its grid cell: the row is index / LINE_SIZE and the
     * column is index % LINE_SIZE.
     */
    private final static String CHARACTER_SET =
        " !\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";

    /**
     * Cell sizes and the top offset are in texture pixels; they are divided by the texture size
     * later.
     */
    private final static float CHARACTER_WIDTH = 29.5f;
    private final static float CHARACTER_HEIGHT = 34;
    private final static int LINE_SIZE = 16;
    private final static float Y_OFFSET = 5;

    private final Map<Character, GLCharacter> mGlCharacterSet;
    private GLShader mCharacterShader;
    private GLTexture mCharacterSetTexture;

    public GLCharacterSet() {
        mGlCharacterSet = new HashMap<>();
    }

    public void init(Resources res, int resource) {
        // Cached characters point at the previous texture, so they are dropped before the new one
        // loads.
        if (!mGlCharacterSet.isEmpty()) {
            mGlCharacterSet.clear();
        }
        // Create character set texture
        mCharacterSetTexture = GLTexture2D.createAndInit(res, resource, 0);
    }

    public boolean loadShader(Resources res) {
        mCharacterShader = GLShaderFactory.load(res, R.raw.texture_vertex_shader,
            R.raw.texture_fragment_shader);
        if (mCharacterShader != null) {
            mCharacterShader.enable();
            mCharacterShader.retrieveAttribute("aPosition");
            mCharacterShader.retrieveAttribute("aTexCoord");
            mCharacterShader.retrieveUniform("uMvpMatrix");
            mCharacterShader.retrieveUniform("uTextureSampler");
            mCharacterShader.disable();
            return true;
        }
        return false;
    }

    public GLCharacter loadCharacter(Resources res, Character character) {
        GLCharacter glCharacter = null;
        if (mGlCharacterSet.containsKey(character)) {
            glCharacter = mGlCharacterSet.get(character);
        } else {
            // When the texture or the shader is missing, null is returned and nothing is cached,
            // so a later call tries again.
            if ((mCharacterSetTexture != null) && (mCharacterShader != null)) {
                // Determine character position in the character set
                int characterOffset = CHARACTER_SET.indexOf(character);
                // Characters absent from the set yield null and are not cached.
                if (characterOffset < 0) {
                    return null;
                }
                // Example: 'A' is at index 33, so it sits in row 2, column 1, which gives x = 29.5
                // and y = 5 + 2 * 34 = 73.
                int charLine = characterOffset / LINE_SIZE;
                int charOffsetInLine = characterOffset % LINE_SIZE;
                float charOffsetX = charOffsetInLine * CHARACTER_WIDTH;
                float charOffsetY = Y_OFFSET + (charLine * CHARACTER_HEIGHT);

                // Texture coordinates are normalized against the whole texture size
                float textureWidth = mCharacterSetTexture.getWidth();
                float textureHeight = mCharacterSetTexture.getHeight();

                float[] textureCoordinates = new float[8];
                // The corners are stored in the order (x, y+h), (x+w, y+h), (x, y), (x+w, y), each
                // normalized to the 0..1 range.
                textureCoordinates[0] = charOffsetX / textureWidth;
                textureCoordinates[1] = (charOffsetY + CHARACTER_HEIGHT) / textureHeight;
                textureCoordinates[2] = (charOffsetX + CHARACTER_WIDTH) / textureWidth;
                textureCoordinates[3] = (charOffsetY + CHARACTER_HEIGHT) / textureHeight;
                textureCoordinates[4] = charOffsetX / textureWidth;
                textureCoordinates[5] = charOffsetY / textureHeight;
                textureCoordinates[6] = (charOffsetX + CHARACTER_WIDTH) / textureWidth;
                textureCoordinates[7] = charOffsetY / textureHeight;

                glCharacter = new GLCharacter(mCharacterShader, mCharacterSetTexture, textureCoordinates);
                glCharacter.createGLResources(res);
                mGlCharacterSet.put(character, glCharacter);
            }
        }
        return glCharacter;
    }

    public GLString loadString(Resources res, String string) {
        return loadString(res, string, 0);
    }

    public GLString loadString(Resources res, String string, int alignment) {
        if (string != null) {
            // An entry stays null wherever loadCharacter returned null.
            final GLCharacter[] characters = new GLCharacter[string.length()];
            for (int i = 0, size = string.length(); i < size; i++) {
                characters[i] = loadCharacter(res, string.charAt(i));
            }
            return new GLString(characters, alignment);
        } else {
            // A null string gives an empty GLString.
            return new GLString();
        }
    }

    public GLCharacter[] getCharacters(String s) {
        if (s != null) {
            final GLCharacter[] characters = new GLCharacter[s.length()];
            for (int i = 0, size = s.length(); i < size; i++) {
                // Reads only the cache, so characters never passed to loadCharacter come back as
                // null.
                characters[i] = mGlCharacterSet.get(s.charAt(i));
            }
            return characters;
        } else {
            return null;
        }
    }

}

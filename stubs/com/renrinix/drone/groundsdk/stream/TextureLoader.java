/* Stand-in for the drone SDK: custom frame texture loading; never called (no frames). */
package com.renrinix.drone.groundsdk.stream;

public abstract class TextureLoader {
    public enum TextureSpec { SOURCE_DIMENSIONS }

    public interface TextureContext {
        int textureWidth();

        int textureHeight();
    }

    public interface FrameContext {
        long frameHandle();

        long frameUserDataHandle();

        long frameUserDataSize();

        long sessionMetadataHandle();
    }

    private final TextureSpec spec;

    protected TextureLoader(TextureSpec spec) { this.spec = spec; }

    public TextureSpec spec() { return spec; }

    public abstract boolean loadTexture(TextureContext textureContext, FrameContext frameContext);
}

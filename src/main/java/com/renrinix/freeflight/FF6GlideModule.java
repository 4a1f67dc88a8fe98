package com.renrinix.freeflight;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: its requests are built as {@link GlideRequests} (through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl), reached with {@link GlideApp}.
 */
@GlideModule
public final class FF6GlideModule extends AppGlideModule {

    /** Every module is named here, none is read from the manifest. */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}

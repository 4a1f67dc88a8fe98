/*
 * Subclasses FileProvider without adding behaviour; the public constructor does nothing.
 */
package com.renrinix.freeflight.commons.util.media;

import androidx.core.content.FileProvider;

public class MediaProvider extends FileProvider {

    public MediaProvider() {
    }

}

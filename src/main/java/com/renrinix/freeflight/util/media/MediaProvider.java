/*
 * Subclasses FileProvider without changes, giving the app its own provider class.
 */
package com.renrinix.freeflight.util.media;

import androidx.core.content.FileProvider;

public class MediaProvider extends FileProvider {

}

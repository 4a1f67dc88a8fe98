package com.renrinix.freeflight.util.media;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass of FileProvider; all file-sharing behaviour comes from the base class.
 */
public class MediaProvider extends FileProvider {

}

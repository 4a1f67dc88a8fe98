/*
 * Shares media with other apps through the system share chooser. The file and bitmap variants
 * first turn their input into a content Uri. Files go through MediaProvider.getUriForFile with an
 * authority made of the application package name plus ".media.provider". Bitmaps are inserted into
 * the device image store. Every path ends in shareUri, which builds and launches the send intent,
 * and the string-resource overloads only resolve the chooser title before delegating.
 */
package com.renrinix.freeflight.util.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.StringRes
import java.io.File

object MediaSharingHelper {

    fun shareImage(context: Context, chooserTitle: String, file: File) {
        shareFile(context, chooserTitle, file, MediaType.IMAGE_TYPE)
    }

    fun shareImage(context: Context, @StringRes chooserTitle: Int, file: File) {
        shareImage(context, context.getString(chooserTitle), file)
    }

    /**
     * The authority must match the provider declared for this package, or no Uri can be produced
     * for the file.
     */
    fun shareFile(context: Context, chooserTitle: String, file: File, mediaType: MediaType) {
        val fileUri = MediaProvider.getUriForFile(context,
                "${context.applicationContext.packageName}.media.provider", file)
        shareUri(context, chooserTitle, fileUri, mediaType)
    }

    fun shareFile(context: Context, @StringRes chooserTitle: Int, file: File, mediaType: MediaType) {
        val fileUri = MediaProvider.getUriForFile(context,
                "${context.applicationContext.packageName}.media.provider", file)
        shareUri(context, context.getString(chooserTitle), fileUri, mediaType)
    }

    fun shareBitmap(context: Context, chooserTitle: String, bitmap: Bitmap) {
        // insertImage adds a new entry to the image store on every call and returns null on
        // failure, in which case nothing is shared and no error is reported.
        val path = MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null) ?: return
        val bitmapUri = Uri.parse(path)
        shareUri(context, chooserTitle, bitmapUri, MediaType.IMAGE_TYPE)
    }

    fun shareBitmap(context: Context, @StringRes chooserTitle: Int, bitmap: Bitmap) {
        shareBitmap(context, context.getString(chooserTitle), bitmap)
    }

    fun shareUri(context: Context, chooserTitle: String, uri: Uri, mediaType: MediaType) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = mediaType.type
        share.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content Uri without holding storage permission of its
        // own.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(share, chooserTitle))
    }

    /**
     * The type string becomes the intent MIME type, so receivers are matched by wildcard category
     * rather than exact format.
     */
    enum class MediaType(val type: String) {
        IMAGE_TYPE("image/*"),
        VIDEO_TYPE("video/*"),
        TEXT_TYPE("text/*"),
    }
}

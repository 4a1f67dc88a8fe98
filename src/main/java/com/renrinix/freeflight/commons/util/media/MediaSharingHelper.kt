/*
 * Builds Android share-sheet intents for files, bitmaps and drone or local media resources. Files
 * become content URIs through MediaProvider under the authority "<package>.media.provider", while
 * a bitmap is first inserted into MediaStore and its returned URI is shared. A single item goes
 * through shareUri with ACTION_SEND and a set of resources through shareUris with
 * ACTION_SEND_MULTIPLE, each wrapped in a chooser. The overloads taking an Int title resolve the
 * string resource and delegate to the String versions.
 */
package com.renrinix.freeflight.commons.util.media

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.annotation.StringRes
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isVideo
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import java.io.File

object MediaSharingHelper {

    /**
     * Each value holds the MIME pattern set as the intent type; MIX_TYPE is the wildcard used when
     * a share contains both photos and videos.
     */
    enum class MediaType(val type: String) {
        IMAGE_TYPE("image/*"),
        VIDEO_TYPE("video/*"),
        TEXT_TYPE("text/*"),
        MIX_TYPE("*/*")
    }

    // Share image
    fun shareImage(context: Context, chooserTitle: String, file: File) =
        shareFile(context, chooserTitle, file, MediaType.IMAGE_TYPE)

    fun shareImage(context: Context, @StringRes chooserTitle: Int, file: File) =
        shareImage(context, context.getString(chooserTitle), file)

    // Share file
    fun shareFile(context: Context, chooserTitle: String, file: File, mediaType: MediaType) {
        // The same authority string is built here, in the Int overload and in shareResources, so
        // changing it means changing all three places.
        val authority: String = context.applicationContext.packageName + ".media.provider"
        val fileUri: Uri = MediaProvider.getUriForFile(context, authority, file)
        shareUri(context, chooserTitle, fileUri, mediaType)
    }

    fun shareFile(context: Context, @StringRes chooserTitle: Int, file: File, mediaType: MediaType) {
        val authority: String = context.applicationContext.packageName + ".media.provider"
        val fileUri: Uri = MediaProvider.getUriForFile(context, authority, file)
        shareUri(context, context.getString(chooserTitle), fileUri, mediaType)
    }

    // Share bitmap
    fun shareBitmap(context: Context, chooserTitle: String, bitmap: Bitmap) =
        MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, null, null)?.let { insertedUrl: String ->
            shareUri(context, chooserTitle, Uri.parse(insertedUrl), MediaType.IMAGE_TYPE)
        } ?: Unit

    /**
     * Resolves the title and delegates; the String overload shares nothing when MediaStore
     * insertion returns null.
     */
    fun shareBitmap(context: Context, @StringRes chooserTitle: Int, bitmap: Bitmap) =
        shareBitmap(context, context.getString(chooserTitle), bitmap)

    // Share resources
    fun shareResources(context: Context, resources: Set<MediaItem.Resource>, drone: Drone? = null) {
        // An empty set starts no activity at all.
        if (resources.isNotEmpty()) {
            val isVideo = resources.any { it.isVideo() }
            val isImage = resources.any { !it.isVideo() }
            val mediaType = if (isImage && isVideo) MediaType.MIX_TYPE else if (isImage) MediaType.IMAGE_TYPE else MediaType.VIDEO_TYPE
            val listOfUris = ArrayList<Uri>()
            resources.forEach { mediaResource: MediaItem.Resource ->
                val isResourceDownloaded = DownloadStatusChecker.isResourceDownloaded(mediaResource, drone)
                // Local resources use their own path, while drone resources need a downloaded copy
                // in the phone gallery; anything else yields null.
                val localPath = when {
                    mediaResource is LocalMediaResource -> mediaResource.localPath
                    isResourceDownloaded -> DownloadStatusChecker.getPhoneMediaGalleryFile(mediaResource, drone)?.absolutePath
                    else -> null
                }
                // A null path hits return@forEach, which skips only this resource, so the URI list
                // can be shorter than the input set.
                listOfUris.add(localPath?.let { operatingPath ->
                    val authority = context.applicationContext.packageName + ".media.provider"
                    val file = File(operatingPath)
                    MediaProvider.getUriForFile(context, authority, file)
                } ?: return@forEach)
            }
            // No title is passed, so the chooser gets the default empty string.
            shareUris(context, uris = listOfUris, mediaType = mediaType)
        }
    }

    // Base share uri
    private fun shareUri(context: Context, chooserTitle: String, uri: Uri, mediaType: MediaType) {
        context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = mediaType.type
            putExtra(Intent.EXTRA_STREAM, uri)
        }, chooserTitle))
    }

    // Base share uris
    private fun shareUris(context: Context, chooserTitle: String = "", uris: List<Uri>, mediaType: MediaType) {
        // takeUnless turns an empty list into a no-op, e.g. when no selected drone resource has
        // been downloaded yet.
        Intent(Intent.ACTION_SEND_MULTIPLE).takeUnless { uris.isEmpty() }?.apply {
            type = mediaType.type
            putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            context.startActivity(Intent.createChooser(this, chooserTitle))
        }
    }
}

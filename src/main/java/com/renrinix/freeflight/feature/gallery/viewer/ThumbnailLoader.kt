/*
 * Loads thumbnails for gallery media from two sources. Local resources go through Glide, which
 * reads a hidden sibling thumbnail file and falls back to the media file itself. Other resources
 * and items are fetched through MediaStore.fetchThumbnailOf, and its Ref is returned to the
 * caller. Local loads always return null, so their results arrive only through the view or the
 * callbacks.
 */
package com.renrinix.freeflight.feature.gallery.viewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.commons.extensions.fileName
import com.renrinix.freeflight.commons.extensions.parentPath
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import java.io.File

object ThumbnailLoader {

    private fun getThumbnailFileName(resource: LocalMediaResource): String {
        // The thumbnail sits beside the media in the same folder; for example, IMG_1.JPG gets
        // .thumbnail.IMG_1.JPG. Both deleteLocalThumbnail and getResourceThumbnailUri build the
        // path this way.
        return ".thumbnail.${resource.fileName()}"
    }

    private fun clearBitmapTargetLater(context: Context, target: Target<Bitmap>?) {
        if (target == null) return
        val appContext = context.applicationContext
        // Clearing is posted to the main looper rather than run inside the listener callback. It
        // uses the application context so the posted task does not hold the caller's context.
        Handler(Looper.getMainLooper()).post { GlideApp.with(appContext).clear(target) }
    }

    private fun loadLocalThumbnail(
            resource: LocalMediaResource,
            view: ImageView,
            sizeMultiplier: Float,
            doWhenLoaded: () -> Unit = {}
    ) {

        // Clearing the view first cancels any earlier Glide request on it, so a reused view does
        // not show a stale thumbnail.
        GlideApp.with(view).clear(view)
        GlideApp.with(view)
                .load(getResourceThumbnailUri(resource))
                .thumbnail(sizeMultiplier)
                .listener(object : RequestListener<Drawable> {
                    // Returning true marks the failure as handled, so Glide does not pass it on to
                    // the view target, and doWhenLoaded is not called.
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                    ): Boolean = true

                    override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide still set the drawable afterwards, so
                        // doWhenLoaded runs just before the image appears.
                        doWhenLoaded()
                        return false
                    }
                })
                .into(view)

    }

    internal fun loadRemoteThumbnail(view: ImageView, bitmap: Bitmap?) {
        if (bitmap != null) {
            view.setImageBitmap(bitmap)
        } else {
            // A null bitmap empties the view instead of leaving a previous image in place.
            view.setImageDrawable(null)
        }
    }

    fun deleteLocalThumbnail(resource: LocalMediaResource): Boolean {
        val file = File(resource.parentPath(), getThumbnailFileName(resource))
        return if (file.exists()) file.delete() else false
    }

    fun getResourceThumbnailBitmap(
            context: Context,
            mediaStore: MediaStore?,
            resource: MediaItem.Resource,
            listener: (Bitmap?) -> Unit
    ): Ref<Bitmap>? {

        // Local resources report only through the listener and return null. Remote ones return the
        // fetch's Ref, or return null with no listener call when mediaStore is null.
        return when (resource) {
            is LocalMediaResource -> {
                GlideApp.with(context)
                        .asBitmap()
                        .load(getResourceThumbnailUri(resource))
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Bitmap>,
                                    isFirstResource: Boolean
                            ): Boolean {
                                clearBitmapTargetLater(context, target)
                                return true
                            }

                            override fun onResourceReady(
                                    resource: Bitmap,
                                    model: Any,
                                    target: Target<Bitmap>?,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                            ): Boolean {
                                // The bitmap is copied before its target is cleared, since
                                // clearing hands the original back to Glide for reuse; the copy is
                                // a mutable ARGB_8888 bitmap.
                                listener.invoke(resource?.copy(Bitmap.Config.ARGB_8888, true))
                                clearBitmapTargetLater(context, target)
                                return false
                            }
                        })
                        .submit()
                null
            }
            else -> {
                mediaStore?.fetchThumbnailOf(resource) {
                    listener.invoke(it)
                }
            }
        }
    }

    fun fetchThumbnailInto(
            mediaStore: MediaStore?,
            resource: MediaItem.Resource,
            view: ImageView,
            sizeMultiplier: Float,
            doWhenLoaded: () -> Unit = {}
    ): Ref<Bitmap>? {
        return when (resource) {
            is LocalMediaResource -> {
                loadLocalThumbnail(resource, view, sizeMultiplier, doWhenLoaded)
                null
            }
            else -> {
                // Each fetch result replaces the view's image, even a null one, and then
                // doWhenLoaded runs; the local path skips doWhenLoaded on failure.
                mediaStore?.fetchThumbnailOf(resource) {
                    loadRemoteThumbnail(view, it)
                    doWhenLoaded()
                }
            }
        }
    }

    fun fetchThumbnailInto(
            mediaStore: MediaStore?,
            mediaItem: MediaItem,
            view: ImageView,
            sizeMultiplier: Float,
            doWhenLoaded: () -> Unit = {}
    ): Ref<Bitmap>? {
        // The view is cleared here for both branches, so a pending local Glide load is dropped
        // even when the remote path is taken.
        GlideApp.with(view).clear(view)
        return when (mediaItem) {
            is LocalMediaItem -> {
                // Only the first resource is shown; an item with no resources makes first() throw
                // NoSuchElementException.
                loadLocalThumbnail(mediaItem.resources.first(), view, sizeMultiplier, doWhenLoaded)
                null
            }
            else -> {
                mediaStore?.fetchThumbnailOf(mediaItem) {
                    loadRemoteThumbnail(view, it)
                    doWhenLoaded()
                }
            }
        }
    }

    fun getResourceThumbnailUri(resource: LocalMediaResource): Uri {
        val file = File(resource.parentPath(), getThumbnailFileName(resource))
        // Uses the generated thumbnail when its file exists, and otherwise the full media file at
        // localPath for Glide to decode.
        return if (file.exists())
            Uri.fromFile(file) else
            Uri.fromFile(File(resource.localPath))
    }

}

/*
 * Queries the shared MediaStore files table for images and videos whose path contains a drone
 * model name, newest first, and turns the rows into PhoneMediaGalleryItem lists. fetchMedias
 * stores the limit and restarts the loader on the fragment's LoaderManager. The callback then
 * builds a CursorLoader with that limit and signals onFetchBegin. On each delivered cursor,
 * extractMediaInfos reads every row and hands the list to onFetchEnd. The companion offers
 * deletion and read-permission checks that need no instance.
 */
package com.renrinix.freeflight.feature.phonegallery

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.support.v4.app.Fragment
import android.support.v4.app.LoaderManager.LoaderCallbacks
import android.support.v4.content.ContextCompat
import android.support.v4.content.CursorLoader
import android.support.v4.content.Loader

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem

import java.io.File
import java.util.HashSet

class PhoneMediaManager(val fragment: Fragment,
                        val listener: PhoneMediaListener) {


    companion object{

        private val MEDIA_TABLE_URI = MediaStore.Files.getContentUri("external")

        private val QUERY_PROJECTION = arrayOf(MediaStore.Files.FileColumns._ID,
                                               MediaStore.Files.FileColumns.DISPLAY_NAME,
                                               MediaStore.Files.FileColumns.SIZE,
                                               MediaStore.Files.FileColumns.MEDIA_TYPE,
                                               MediaStore.Files.FileColumns.DATA,
                                               MediaStore.Video.VideoColumns.DURATION)

        /**
         * Keeps only image or video rows; the ? is bound to QUERY_SELECTION_ARGUMENTS and matched
         * with like against the _data file path column.
         */
        private const val QUERY_SELECTION_CLAUSE = "(${FileColumns.MEDIA_TYPE}=${FileColumns.MEDIA_TYPE_IMAGE} " +
                                               "OR " +
                                               "${FileColumns.MEDIA_TYPE}=${FileColumns.MEDIA_TYPE_VIDEO}) " +
                                               "AND _data like ? "

        /**
         * The % wildcards on both sides match any path containing the model name's text anywhere.
         */
        private val QUERY_SELECTION_ARGUMENTS = arrayOf("%${Drone.Model.ANAFI_4K}%")

        private const val LOADER_ID = 0

        /**
         * For each item the file on disk is deleted first, and the MediaStore row is removed only
         * when that deletion succeeds; items whose file is absent or could not be deleted keep
         * their rows, and nothing is reported back.
         */
        fun deleteLocalMedias(context: Context, galleryItems: HashSet<PhoneMediaGalleryItem>) {
            galleryItems.forEach {
                val file = File(it.path)
                if (file.exists()) {
                    if (file.delete()) {
                        context.contentResolver.delete(MEDIA_TABLE_URI,MediaStore.MediaColumns._ID + "=" + it.id,null)
                    }
                }
            }
        }

        fun isPermissionGranted(context: Context) : Boolean{
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        }

    }



    private val loaderCallback = object : LoaderCallbacks<Cursor> {


        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor>? {
            return when(id) {
                LOADER_ID -> {
                    // When the fragment is not attached its context is null, so no loader is
                    // returned; any id other than LOADER_ID also gets null.
                    fragment.context?.let { context ->
                        CursorLoader(context, MEDIA_TABLE_URI, QUERY_PROJECTION, QUERY_SELECTION_CLAUSE, QUERY_SELECTION_ARGUMENTS,
                                     querySortOrder).apply {
                            // onFetchBegin fires when the loader is created, before any query
                            // result arrives.
                            listener.onFetchBegin()

                        }
                    }
                }
                else -> null
            }
        }

        override fun onLoadFinished(loader: Loader<Cursor>?, data: Cursor?) {
            // A null cursor is ignored, so onFetchEnd is not called for it.
            data?.let { extractMediaInfos(it) }
        }

        override fun onLoaderReset(loader: Loader<Cursor>?) {
            // empty method
        }
    }

    interface PhoneMediaListener {
        fun onFetchBegin()
        fun onFetchEnd(galleryItems: MutableList<PhoneMediaGalleryItem>)
    }


    /**
     * SQLite treats a limit of -1 as no limit; the value is read each time querySortOrder is
     * built.
     */
    private var queryLimit = -1

    /**
     * The limit is carried on the sort-order string; for example fetchMedias(20) yields
     * "date_modified Desc Limit 20", while the default -1 leaves the result unlimited.
     */
    private val querySortOrder: String
        get() {
            return "${FileColumns.DATE_MODIFIED} Desc Limit $queryLimit"
        }

    fun fetchMedias(limit: Int = -1) {
        // Must be set before restartLoader, since onCreateLoader reads querySortOrder while
        // building the new loader.
        queryLimit = limit
        // restartLoader discards any existing loader with this id, so each call runs a fresh query
        // with the current limit.
        fragment.loaderManager.restartLoader(LOADER_ID, null, loaderCallback)
    }

    private fun extractMediaInfos(data: Cursor) {
        val galleryItems = mutableListOf<PhoneMediaGalleryItem>()
        // Rewinds to before the first row so every row is read even when the same cursor was
        // already walked on an earlier delivery.
        data.moveToPosition(-1)
        while (data.moveToNext()) {
            val item = PhoneMediaGalleryItem(getFileId(data),getName(data), getPath(data), getSize(data), getDuration(data),isVideo(data))
            galleryItems.add(item)
        }
        // An empty result still triggers this call, with an empty list.
        listener.onFetchEnd(galleryItems)
    }

    /**
     * When a column is missing, each getter falls back to a default: an empty string for name and
     * path, 0 for size and duration, -1 for id, and false for isVideo.
     */
    private fun getName(data: Cursor): String {
        return if (data.getColumnIndex(FileColumns.DISPLAY_NAME) != -1) data.getString(data.getColumnIndex(FileColumns.DISPLAY_NAME)) else ""
    }

    private fun getPath(data: Cursor): String {
        return if (data.getColumnIndex(FileColumns.DATA) != -1) data.getString(data.getColumnIndex(FileColumns.DATA)) else ""
    }

    private fun getSize(data: Cursor): Long {
        return if (data.getColumnIndex(FileColumns.SIZE) != -1) data.getLong(data.getColumnIndex(FileColumns.SIZE)) else 0
    }

    private fun getFileId(data: Cursor): Long {
        return if (data.getColumnIndex(FileColumns._ID) != -1) data.getLong(data.getColumnIndex(FileColumns._ID)) else -1L
    }

    private fun getDuration(data: Cursor): Long {
        return if (data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION) != -1) data.getLong(data.getColumnIndex(MediaStore.Video.VideoColumns.DURATION)) else 0
    }

    private fun isVideo(data: Cursor): Boolean {
        // MEDIA_TYPE is read as a string and compared with the string form of MEDIA_TYPE_VIDEO.
        return if (data.getColumnIndex(FileColumns.MEDIA_TYPE) != -1) data.getString(data.getColumnIndex(FileColumns.MEDIA_TYPE)) == FileColumns.MEDIA_TYPE_VIDEO.toString() else false
    }

}

/*
 * Provides an in-memory SQLite "files" table, registered as the content provider for the "media"
 * authority, which answers MediaStore queries from the code under test. install registers it with
 * Robolectric and also hands it to PhoneMediaScanner, so files scanned later get rows in the same
 * table. add writes a real file and then its row, and count lets tests check that deletions
 * reached the table. Tests call install before starting the gallery so that the provider is in
 * place when the gallery queries.
 */
package com.renrinix.freeflight.gallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * The phone's media store, which Robolectric lacks: one "files" table that answers the gallery's
 * queries as SQL, as the platform provider does.
 */
class PhoneMediaStore : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path makes an in-memory database, so each provider starts with an empty table.
        db = SQLiteDatabase.create(null)
        // The column names match the MediaStore constants used in addRow, so the callers'
        // projections, selections and sort orders run unchanged. Nothing in this class fills
        // duration, so it stays null.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _size INTEGER, " +
                "media_type INTEGER, _data TEXT, datetaken INTEGER, duration INTEGER, date_added INTEGER)")
        return true
    }

    /**
     * The uri is ignored, so every media uri reads the same table. No grouping or having clause is
     * applied.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        db.query("files", projection, selection, args, null, null, sort)

    /**
     * db.insert returns the new row id, which is appended to the caller's uri. On failure insert
     * returns -1, and that is appended the same way.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert("files", null, values))

    /**
     * Returns the number of rows removed. As with query, the uri plays no part.
     */
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = db.delete("files", selection, args)

    /**
     * Updates change no row and report 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    /** Writes the file (a one-pixel JPEG, or empty for a video) and its row. */
    fun add(file: File, takenMillis: Long, isVideo: Boolean = false): File {
        // mkdirs creates the nested folders the gallery expects, such as burst/<id>/.
        file.parentFile.mkdirs()
        // Photos get decodable JPEG bytes. A video file is left empty, so its size column is 0.
        file.writeBytes(if (isVideo) ByteArray(0) else jpeg())
        addRow(file, takenMillis, isVideo)
        return file
    }

    /** The row of a file already written. */
    fun addRow(file: File, takenMillis: Long, isVideo: Boolean): Long =
        db.insert("files", null, ContentValues().apply {
            put(MediaStore.Files.FileColumns.DISPLAY_NAME, file.name)
            put(MediaStore.Files.FileColumns.SIZE, file.length())
            // MediaStore's MEDIA_TYPE_VIDEO is 3 and MEDIA_TYPE_IMAGE is 1.
            put(MediaStore.Files.FileColumns.MEDIA_TYPE, if (isVideo) 3 else 1)
            put(MediaStore.Files.FileColumns.DATA, file.absolutePath)
            put(MediaStore.Images.ImageColumns.DATE_TAKEN, takenMillis)
            // DATE_TAKEN is in milliseconds and DATE_ADDED in seconds. Integer division truncates,
            // so a value of 1_999 ms gives 1 s.
            put(MediaStore.Files.FileColumns.DATE_ADDED, takenMillis / 1000)
        })

    /**
     * COUNT(*) always yields one row. use closes the cursor even if the read throws.
     */
    fun count(): Int = db.rawQuery("SELECT COUNT(*) FROM files", null).use { it.moveToFirst(); it.getInt(0) }

    companion object {
        /**
         * setupContentProvider creates and registers the provider. Setting the scanner's static
         * field points PhoneMediaScanner's rows at this same table.
         */
        fun install(): PhoneMediaStore =
            Robolectric.setupContentProvider(PhoneMediaStore::class.java, "media").also { PhoneMediaScanner.store = it }

        /** A small JPEG picture (tests run with the native graphics mode). */
        fun jpeg(): ByteArray = ByteArrayOutputStream().also {
            // Compresses an 8×4 bitmap at quality 90 into the stream. Real JPEG bytes come out
            // only because the tests run in NATIVE graphics mode.
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
    }
}

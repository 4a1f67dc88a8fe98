/*
 * Loads drone media stored on the phone through the fragment's LoaderManager, querying MediaStore
 * for images, videos and DNG files under drone-model folders. Each fetch method first sets the
 * shared query state (queryLimit, filterRunId, additionalInfo) and then restarts one loader;
 * onCreateLoader builds the selection, arguments and sort order from that state. When the cursor
 * arrives, extractMediaInfos turns each row into a LocalMediaResource and merges grouped resources
 * (photo groups, DNG, panoramas, thermal) into one LocalMediaItem per folder. It then publishes
 * the result to localMediaItems and the listener. The companion also deletes local files,
 * thumbnails and MediaStore rows, and classifies paths by photo mode, panorama type and drone
 * model.
 */
package com.renrinix.freeflight.commons.util.media

import android.Manifest
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PanoramaType.HORIZONTAL_180
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PanoramaType.SPHERICAL
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PanoramaType.VERTICAL_180
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.BRACKETING
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.BURST
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.GPS_LAPSE
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.PANORAMA
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.SINGLE
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.PhotoMode.TIME_LAPSE
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem.Resource
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.commons.extensions.getDateFromColumn
import com.renrinix.freeflight.commons.extensions.getLongFromColumn
import com.renrinix.freeflight.commons.extensions.getMediaScannerIntent
import com.renrinix.freeflight.commons.extensions.getStringFromColumn
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isDng
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isPhotoGroup
import com.renrinix.freeflight.commons.extensions.fileName
import com.renrinix.freeflight.commons.extensions.hasColumn
import com.renrinix.freeflight.commons.extensions.hasPermission
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaItem
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.gallery.viewer.ThumbnailLoader
import com.renrinix.freeflight.prefs.GalleryPrefs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.EnumSet
import java.util.HashSet
import java.util.Locale
import jonathanfinerty.once.Once

/**
 * The fragment supplies the LoaderManager that hosts every loader, so loads follow that fragment's
 * lifecycle; the listener hears the begin and end of each load.
 */
class PhoneMediaManager(
	private val context: Context,
	val fragment: Fragment,
	val listener: MediaFetchListener
) {

	companion object {

		/**
		 * Shared by all instances. extractMediaInfos empties it before reading a cursor and
		 * replaces it with the new list at the end, so readers see an empty list while a load is
		 * being processed.
		 */
		var localMediaItems: List<LocalMediaItem> = emptyList()
			private set

		/**
		 * Once this Once tag is marked done, later fetches no longer record run-to-media links in
		 * GalleryPrefs.
		 */
		const val RUN_AND_MEDIA_LINKED_TAG = "run_and_media_linked"

		/**
		 * Tried in order until one parses; the first matches EXIF DateTime values such as
		 * "2020:01:15 10:30:00".
		 */
		private val PHOTO_DATE_FORMAT = arrayOf(
			SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US),
			SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
		)
		/**
		 * Tried in order; for example "20200115T103000.000Z" parses with the first pattern, and
		 * any value that fails both falls through to the DATE_TAKEN column.
		 */
		private val VIDEO_DATE_FORMATS = arrayOf(
			SimpleDateFormat("yyyyMMdd'T'HHmmss.SSS'Z'", Locale.US),
			SimpleDateFormat("yyyy MM dd", Locale.US)
		)

		/**
		 * getQuery and getArguments pick the selection and bind values by these ids; ids 0 and 3
		 * use the same clause and values and differ only in the run filter applied after the load.
		 */
		private const val FETCH_ALL_LOADER_ID = 0
		private const val FETCH_MEDIA_LOADER_ID = 1
		private const val FETCH_ALL_MEDIA_AT_LOADER_ID = 2
		private const val FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID = 3
		private val MEDIA_TABLE_URI = MediaStore.Files.getContentUri("external")
		/**
		 * Each getter checks that a column is present before reading it and falls back to a
		 * default otherwise.
		 */
		private val QUERY_PROJECTION = arrayOf(
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DISPLAY_NAME,
			MediaStore.Files.FileColumns.SIZE,
			MediaStore.Files.FileColumns.MEDIA_TYPE,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Video.VideoColumns.DATE_TAKEN,
			MediaStore.Video.VideoColumns.DURATION,
			MediaStore.Video.VideoColumns.DATE_TAKEN
		)

		/**
		 * LIKE patterns that match any path containing the model's string form, so media in any
		 * folder named after one of these models is found.
		 */
		private val ARG_ANAFI_4K_FOLDER = "%" + Drone.Model.ANAFI_4K + "%"
		private val ARG_ANAFI_THERMAL_FOLDER = "%" + Drone.Model.ANAFI_THERMAL + "%"
		private val ARG_ANAFI_UA_FOLDER = "%" + Drone.Model.ANAFI_UA + "%"
		private val ARG_ANAFI_USA_FOLDER = "%" + Drone.Model.ANAFI_USA + "%"

		/**
		 * Bound to the "DISPLAY_NAME like ?" alternative so DNG files are found even when
		 * MediaStore types them as neither image nor video.
		 */
		private const val ARG_DNG_FILTER = "%.DNG"

		// Workaround : we want to ignore thumbnail files inside media folder.
		private const val ARG_THUMBNAIL_FILTER = ".thumbnail.%"


		/**
		 * Takes six bind values in order: the DNG pattern, four model-folder patterns, and a
		 * display-name pattern for the requested media uid.
		 */
		private const val QUERY_FETCH_MEDIA_UID_CLAUSE =
			"(${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} OR " +
					"${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO} OR " +
					"${MediaStore.Files.FileColumns.DISPLAY_NAME} like ?" +
					") AND (" +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ?" +
					") AND ${MediaStore.Files.FileColumns.DISPLAY_NAME} like ?"


		/**
		 * Takes six bind values: the DNG pattern, four model-folder patterns, then a name pattern
		 * to exclude, filled with ARG_THUMBNAIL_FILTER.
		 */
		private const val QUERY_FETCH_ALL_MEDIA_CLAUSE =
			"(${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} OR " +
					"${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO} OR " +
					"${MediaStore.Files.FileColumns.DISPLAY_NAME} like ?" +
					") AND (" +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ? OR " +
					"${MediaStore.Files.FileColumns.DATA} like ?" +
					") AND (" +
					"${MediaStore.Files.FileColumns.DISPLAY_NAME} not like ?" +
					")"

		/**
		 * Emits one placeholder per path, e.g. a set of three paths gives "IN (?, ?, ?)";
		 * getArguments binds the same set in the same order.
		 */
		private fun generateFetchAllMediaAtQuery(data: Set<String>) =
			"(${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} OR " +
					"${MediaStore.Files.FileColumns.MEDIA_TYPE}=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}) AND " +
					"${MediaStore.Files.FileColumns.DATA} IN (${data.joinToString(transform = { "?" })})"


		/**
		 * The first matching branch wins and matching is case-sensitive, so a path containing both
		 * "dng" and "burst" yields SINGLE; unmatched paths yield null.
		 */
		fun getPhotoMode(path: String) = when {
			path.contains("screenshots") || path.contains("dng") || path.contains("single-photo") -> SINGLE
			path.contains("burst") -> BURST
			path.contains("bracketing") -> BRACKETING
			path.contains("timelapse") -> TIME_LAPSE
			path.contains("gpslapse") -> GPS_LAPSE
			path.contains("panorama") -> PANORAMA
			else -> null
		}


		/**
		 * A subtype is returned only for paths containing "panorama", checked as horizontal, then
		 * vertical, then sphere; other panoramas give null.
		 */
		fun getPanoramaType(path: String) = when {
			path.contains("panorama") -> when {
				path.contains("horizontal") -> HORIZONTAL_180
				path.contains("vertical") -> VERTICAL_180
				path.contains("sphere") -> SPHERICAL
				else -> null
			}
			else -> null
		}

		/**
		 * Thermal is checked first; any path naming none of the listed models, including one with
		 * no model name at all, is treated as ANAFI_4K.
		 */
		fun getDroneModel(path: String) = when {
			path.contains(Drone.Model.ANAFI_THERMAL.name) -> Drone.Model.ANAFI_THERMAL
			path.contains(Drone.Model.ANAFI_UA.name) -> Drone.Model.ANAFI_UA
			path.contains(Drone.Model.ANAFI_USA.name) -> Drone.Model.ANAFI_USA
			else -> Drone.Model.ANAFI_4K
		}

		fun deleteLocalMedia(context: Context, resource: LocalMediaResource) =
			deleteLocalMedias(context, hashSetOf(resource))

		/**
		 * For each resource, deletes its thumbnail, its file and its MediaStore row by id, then
		 * logs the three results; a failed step does not stop the loop, and doWhenDone runs once
		 * after all resources.
		 */
		fun deleteLocalMedias(
			context: Context,
			resources: HashSet<LocalMediaResource>,
			doWhenDone: () -> Unit = {}
		) {
			resources.forEach {
				val file = File(it.localPath)
				val thumbnailDeleted = ThumbnailLoader.deleteLocalThumbnail(it)
				// No scanner broadcast here, because the row is removed directly on the next line.
				val mediaDeleted = deleteLocalMediaFile(context, file, false)
				val rowDeleted = deleteRowFromMediaStore(context, it.id)
				ULog.d(
					Logging.TAG_GALLERY_LOCAL,
					"Delete ${it.fileName()}: thumbnail ${thumbnailDeleted}, " +
							"media file $mediaDeleted mediaStore row $rowDeleted."
				)
			}
			doWhenDone()
		}

		/**
		 * Returns false without touching anything when the file is absent; otherwise returns the
		 * result of the delete.
		 */
		fun deleteLocalMediaFile(context: Context, file: File, notifyMediaStore: Boolean = true): Boolean {
			return if (file.exists()) {
				val deleted = file.delete()
				if (notifyMediaStore) context.sendBroadcast(file.getMediaScannerIntent())
				// A folder left holding only its ".expected_" marker is treated as empty, so the
				// marker and then the folder are removed.
				val resource = file.parentFile.listFiles()
					.filterNot { it.name.startsWith(".expected_") }
				if (resource.isEmpty()) {
					file.parentFile.listFiles().find { it.name.startsWith(".expected_") }
						?.delete()
					file.parentFile.delete()
				}
				deleted
			} else false
		}

		/**
		 * True only when exactly one row was removed; an id of -1 from getFileId matches no row.
		 */
		private fun deleteRowFromMediaStore(context: Context, id: Long): Boolean {
			return context.contentResolver.delete(MEDIA_TABLE_URI, "${MediaStore.Files.FileColumns._ID}=$id", null) == 1
		}

		/**
		 * Both read and write storage permissions must be held.
		 */
		fun isPermissionGranted(context: Context): Boolean =
			context.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& context.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

	}

	/**
	 * Stores the links between run ids and local media paths written during the first full fetch.
	 */
	private val galleryPrefs = GalleryPrefs(context)

	/**
	 * Appended to the sort order as "Limit n"; -1 is a negative SQLite limit, which means no
	 * bound.
	 */
	private var queryLimit = -1

	/**
	 * Non-null only for a run-id fetch; rows whose EXIF user comment differs are left out of the
	 * result.
	 */
	private var filterRunId: String? = null

	/**
	 * Holds the bind values for the single-media and by-path loaders. It is cleared when a load
	 * finishes and before each single-media or by-path fetch, so no value of an earlier fetch is
	 * bound.
	 */
	private val additionalInfo = linkedSetOf<String>()

	/**
	 * onCreateLoader reads queryLimit, filterRunId and additionalInfo when the loader is created,
	 * so callers set them before restartLoader.
	 */
	private val loaderCallback = object : LoaderManager.LoaderCallbacks<Cursor> {
		override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
			val loader =
				CursorLoader(
					context,
					MEDIA_TABLE_URI,
					QUERY_PROJECTION,
					getQuery(id),
					getArguments(id),
					getQuerySortOrder()
				)
			listener.onFetchBegin()
			return loader
		}

		// A null cursor is ignored, so that load produces no onFetchEnd call.
		override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
			data?.let {
				extractMediaInfos(loader.id, it)
			}
		}

		override fun onLoaderReset(loader: Loader<Cursor>) {
		}

	}

	private fun getQuery(loaderID: Int): String {
		return when (loaderID) {
			FETCH_ALL_LOADER_ID -> QUERY_FETCH_ALL_MEDIA_CLAUSE
			FETCH_MEDIA_LOADER_ID -> QUERY_FETCH_MEDIA_UID_CLAUSE
			FETCH_ALL_MEDIA_AT_LOADER_ID -> generateFetchAllMediaAtQuery(additionalInfo)
			FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID -> QUERY_FETCH_ALL_MEDIA_CLAUSE
			else -> throw IllegalArgumentException("Unsupported loader id: $loaderID")
		}
	}

	/**
	 * Argument counts must match the placeholders of the clause getQuery returns for the same id.
	 */
	private fun getArguments(loaderID: Int): Array<String> {

		return when (loaderID) {
			FETCH_ALL_LOADER_ID -> arrayOf(
				ARG_DNG_FILTER,
				ARG_ANAFI_4K_FOLDER,
				ARG_ANAFI_THERMAL_FOLDER,
				ARG_ANAFI_UA_FOLDER,
				ARG_ANAFI_USA_FOLDER,
				ARG_THUMBNAIL_FILTER
			)
			// Requires a value in additionalInfo: first() throws NoSuchElementException on an
			// empty set.
			FETCH_MEDIA_LOADER_ID -> arrayOf(
				ARG_DNG_FILTER,
				ARG_ANAFI_4K_FOLDER,
				ARG_ANAFI_THERMAL_FOLDER,
				ARG_ANAFI_UA_FOLDER,
				ARG_ANAFI_USA_FOLDER,
				additionalInfo.first()
			)
			// One bind value per path, in the set's iteration order, which matches the
			// placeholders generated from the same set.
			FETCH_ALL_MEDIA_AT_LOADER_ID -> additionalInfo.toTypedArray()
			FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID -> arrayOf(
				ARG_DNG_FILTER,
				ARG_ANAFI_4K_FOLDER,
				ARG_ANAFI_THERMAL_FOLDER,
				ARG_ANAFI_UA_FOLDER,
				ARG_ANAFI_USA_FOLDER,
				ARG_THUMBNAIL_FILTER
			)
			else -> throw IllegalArgumentException("Unsupported loader id: $loaderID")
		}
	}

	/**
	 * The uid is wrapped in "%" so any display name containing it matches.
	 */
	fun fetchMedia(mediaUid: String) {
		queryLimit = -1
		filterRunId = null
		additionalInfo.clear()
		additionalInfo.add("%$mediaUid%")
		fragment.loaderManager.restartLoader(FETCH_MEDIA_LOADER_ID, null, loaderCallback)
	}

	/**
	 * Each uri is compared for equality with the DATA column, so full file paths are expected.
	 */
	fun fetchMediasAt(uris: Set<String>) {
		queryLimit = -1
		filterRunId = null
		additionalInfo.clear()
		additionalInfo.addAll(uris)
		fragment.loaderManager.restartLoader(FETCH_ALL_MEDIA_AT_LOADER_ID, null, loaderCallback)
	}

	/**
	 * additionalInfo is left as is because this loader binds no values from it.
	 */
	fun fetchMedias(limit: Int = -1) {
		queryLimit = limit
		filterRunId = null
		fragment.loaderManager.restartLoader(FETCH_ALL_LOADER_ID, null, loaderCallback)
	}

	fun fetchMediasByRunId(runId: String) {
		queryLimit = -1
		filterRunId = runId
		fragment.loaderManager.restartLoader(FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID, null, loaderCallback)
	}

	/**
	 * Destroys only loaders that currently exist, so it can be called when nothing was started.
	 */
	fun stopFetchingMedias() {
		val loaderManager = fragment.loaderManager
		if (loaderManager.getLoader<Cursor>(FETCH_ALL_LOADER_ID) != null)
			loaderManager.destroyLoader(FETCH_ALL_LOADER_ID)
		if (loaderManager.getLoader<Cursor>(FETCH_ALL_MEDIA_AT_LOADER_ID) != null)
			loaderManager.destroyLoader(FETCH_ALL_MEDIA_AT_LOADER_ID)
		if (loaderManager.getLoader<Cursor>(FETCH_MEDIA_LOADER_ID) != null)
			loaderManager.destroyLoader(FETCH_MEDIA_LOADER_ID)
		if (loaderManager.getLoader<Cursor>(FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID) != null)
			loaderManager.destroyLoader(FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID)
	}


	/**
	 * Newest additions come first; e.g. a limit of 20 gives "date_added Desc Limit 20".
	 */
	private fun getQuerySortOrder() =
		"${MediaStore.Files.FileColumns.DATE_ADDED} Desc Limit $queryLimit"


	private fun extractMediaInfos(loaderId: Int, data: Cursor) {
		// Links are recorded only for full or run-id fetches and only until the Once tag has been
		// marked done.
		val needToLinkMedia = Once.beenDone(RUN_AND_MEDIA_LINKED_TAG).not()
				&& loaderId in listOf(FETCH_ALL_LOADER_ID, FETCH_ALL_MEDIA_BY_RUNID_LOADER_ID)

		val localMediaList = mutableListOf<LocalMediaItem>()
		localMediaItems = emptyList()

		// Rewinds before reading, so a cursor delivered again is read from its first row.
		data.moveToPosition(-1)
		while (data.moveToNext()) {

			val file = File(getPath(data))

			// Rows whose file is gone are removed from MediaStore; an empty path, from a missing
			// DATA column, is skipped without deleting.
			if (!file.exists()) {
				if (file.path.isNotEmpty()) deleteRowFromMediaStore(context, getFileId(data))
				continue
			}

			val isVideo = isVideo(data)
			// EXIF is read only for photos, so videos get no run id.
			val exifInterface = if (!isVideo) ExifInterface(file.absolutePath) else null
			val resource = createResource(data, file, exifInterface, isVideo)
			val runUid = getRunId(exifInterface)

			val photoMode = getPhotoMode(file.absolutePath)
			val panoramaType = getPanoramaType(file.absolutePath)
			val metadata = getMetadataType(file.absolutePath)

			// check if media matches the run filter.
			val includeMedia = filterRunId == null || filterRunId == runUid

			if (includeMedia) {
				//check if resources can be grouped on the same localMedia.
				if (!(photoMode.isPhotoGroup()
							|| resource.isDng()
							|| panoramaType != null
							|| metadata == MediaItem.MetadataType.THERMAL)
				) {
					localMediaList.add(createItem(file, resource, runUid))
				} else {
					val localMedia = localMediaList.find { file.parent == File(it.targetResource.localPath).parent }
					if (localMedia != null) {
						localMedia.addResource(resource)
						if (localMedia.resources.size > 1)
							localMedia.resources.sortBy { resource -> resource.creationDate }
					} else {
						localMediaList.add(createItem(file, resource, runUid))
					}
				}
			}

			// Runs for every row that has a run id, whether or not the run filter included it.
			if (needToLinkMedia && runUid != null) {
				galleryPrefs.addRunLocalMedia(runUid, file.absolutePath)
			}
		}
		if (needToLinkMedia) {
			Once.markDone(RUN_AND_MEDIA_LINKED_TAG)
		}
		// Emptied so bind values of this fetch are not reused by a later loader.
		additionalInfo.clear()
		localMediaItems = localMediaList
		listener.onFetchEnd(localMediaItems)
	}

	/**
	 * Photos get no tracks, thermal videos get THERMAL_UNBLENDED and other videos DEFAULT_VIDEO;
	 * an unreadable creation date becomes the current time.
	 */
	private fun createResource(data: Cursor, file: File, exifInterface: ExifInterface?, isVideo: Boolean): LocalMediaResource {
		val metadata = getMetadataType(file.path)
		val metaDataList = metadata?.let { EnumSet.of(it) } ?: EnumSet.noneOf(MediaItem.MetadataType::class.java)
		val trackList = when {
			!isVideo -> EnumSet.noneOf(MediaItem.Track::class.java)
			metaDataList.contains(MediaItem.MetadataType.THERMAL) -> EnumSet.of(MediaItem.Track.THERMAL_UNBLENDED)
			else -> EnumSet.of(MediaItem.Track.DEFAULT_VIDEO)
		}
		return LocalMediaResource(
			id = getFileId(data),
			uid = getUID(file),
			format = getFormat(file.path),
			size = getSize(data),
			duration = getDuration(data),
			creationDate = getCreationDate(data, file, exifInterface, isVideo) ?: Date(),
			droneModel = getDroneModel(file.path),
			availableMetadata = metaDataList,
			availableTracks = trackList,
			path = file.path
		)
	}

	/**
	 * The item's metadata comes from the resource's local path, and its expected resource count
	 * from the folder's ".expected_" marker.
	 */
	private fun createItem(file: File, resource: LocalMediaResource, runUid: String?): LocalMediaItem {
		val metadata = resource.localPath?.let { getMetadataType(it) }
		val metaDataList = metadata?.let { EnumSet.of(it) } ?: EnumSet.noneOf(MediaItem.MetadataType::class.java)
		return LocalMediaItem(
			uid = getUID(file),
			runUid = runUid,
			photoMode = getPhotoMode(file.absolutePath),
			panoramaType = getPanoramaType(file.absolutePath),
			availableMetadata = metaDataList,
			expectedResourceCount = getExpectedRawResCount(file)
		).apply {
			addResource(resource)
		}
	}

	private fun getPath(data: Cursor): String {
		return data.takeIf { it.hasColumn(MediaStore.Files.FileColumns.DATA) }
			?.let { it.getStringFromColumn(MediaStore.Files.FileColumns.DATA) }
			?: ""
	}

	private fun getRunId(exifInterface: ExifInterface?): String? =
		exifInterface?.getAttribute(ExifInterface.TAG_USER_COMMENT)

	/**
	 * An eight-digit folder name wins; otherwise a name starting with eight digits is cut to them,
	 * e.g. "12345678_001.jpg" gives "12345678"; any other name is returned whole. "generated" is
	 * removed before "screenshot_", so only that order strips both prefixes.
	 */
	private fun getUID(file: File): String {
		var fileName = file.name.removePrefix("generated").removePrefix("screenshot_")
		val folderName = file.parentFile.name
		if (folderName.length == 8 && TextUtils.isDigitsOnly(folderName)) {
			return folderName
		}
		if (fileName.length >= 8 && TextUtils.isDigitsOnly(fileName.substring(0, 8))) {
			fileName = fileName.substring(0, 8)
		}
		return fileName
	}

	private fun getSize(data: Cursor): Long {
		return data.takeIf { it.hasColumn(MediaStore.Files.FileColumns.SIZE) }
			?.let { it.getLongFromColumn(MediaStore.Files.FileColumns.SIZE) }
			?: 0
	}

	/**
	 * -1 when the column is missing; deleteRowFromMediaStore then deletes nothing.
	 */
	private fun getFileId(data: Cursor): Long {
		return data.takeIf { it.hasColumn(MediaStore.Files.FileColumns._ID) }
			?.let { it.getLongFromColumn(MediaStore.Files.FileColumns._ID) }
			?: -1
	}

	private fun getCreationDate(data: Cursor, file: File, exifInterface: ExifInterface?, isVideo: Boolean): Date? =
		if (isVideo) getVideoCreationDate(data, file) else getPhotoCreationDate(data, exifInterface)

	/**
	 * Returns null when the retriever throws a RuntimeException; if no format parses, including
	 * when the extracted date is null, falls back to the DATE_TAKEN column. release() runs in
	 * every case, including an early return from inside the loop.
	 */
	private fun getVideoCreationDate(data: Cursor, file: File): Date? {
		val mediaMetadataRetriever = MediaMetadataRetriever()
		try {
			mediaMetadataRetriever.setDataSource(file.absolutePath)
			val date = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
			VIDEO_DATE_FORMATS.forEach { format ->
				try {
					return format.parse(date)
				} catch (e: Exception) {
					ULog.w(Logging.TAG_APP, "$date do not match format: $format", e)
				}
			}
		} catch (ex: RuntimeException) {
			ULog.e(Logging.TAG_APP, "Error retrieving phone video creation date : " + ex.message, ex)
			return null
		} finally {
			mediaMetadataRetriever.release()
		}

		return getVideoCreationDateTaken(data)
	}

	private fun getVideoCreationDateTaken(data: Cursor): Date? =
		data.getDateFromColumn(MediaStore.Video.VideoColumns.DATE_TAKEN)


	/**
	 * EXIF DateTime is tried with each format first, then the DATE_TAKEN column is read.
	 */
	private fun getPhotoCreationDate(data: Cursor, exifInterface: ExifInterface?): Date? {
		val date = exifInterface?.getAttribute(ExifInterface.TAG_DATETIME)
		date?.let {
			PHOTO_DATE_FORMAT.forEach { format ->
				try {
					return format.parse(it)
				} catch (ex: Exception) {
					ULog.w(Logging.TAG_APP, "$date do not match format: $format", ex)
				}
			}
		}

		return data.getDateFromColumn(MediaStore.Images.ImageColumns.DATE_TAKEN)
	}

	private fun getDuration(data: Cursor): Long {
		return data.takeIf { it.hasColumn(MediaStore.Video.VideoColumns.DURATION) }
			?.let { it.getLongFromColumn(MediaStore.Video.VideoColumns.DURATION) }
			?: 0
	}

	/**
	 * The extension check ignores case; anything not MP4 or DNG is treated as JPG.
	 */
	private fun getFormat(path: String) =
		when {
			path.endsWith("mp4", true) -> Resource.Format.MP4
			path.endsWith("dng", true) -> Resource.Format.DNG
			else -> Resource.Format.JPG
		}

	/**
	 * MEDIA_TYPE is read as a string and compared with "3", the value of MEDIA_TYPE_VIDEO.
	 */
	private fun isVideo(data: Cursor): Boolean =
		data.takeIf { it.hasColumn(MediaStore.Files.FileColumns.MEDIA_TYPE) }
			?.let { it.getStringFromColumn(MediaStore.Files.FileColumns.MEDIA_TYPE) == "3" }
			?: false

	/**
	 * Screenshots are never thermal, even in a folder whose path contains "thermal-".
	 */
	private fun getMetadataType(path: String) =
		if (path.contains("thermal-") && !path.contains("screenshots")) MediaItem.MetadataType.THERMAL else null

	// the expected raw resources count is stored in the name of a ".expected_<count>" file of the media folder
	private fun getExpectedRawResCount(resourceFile: File): Int {
		var count = 0
		val resources = resourceFile.parentFile.listFiles()
		if (resources != null) {
			val file = resources.find { file -> file.name.startsWith(".expected_") }
			if (file != null) {
				// Reads the number after the marker prefix, e.g. ".expected_5" gives 5; a
				// non-numeric suffix logs an error and gives 0, and so does a missing marker or an
				// unlistable folder.
				count = try {
					file.name.substringAfterLast(".expected_").toInt()
				} catch (ex: NumberFormatException) {
					ULog.e(Logging.TAG_APP, "error retrieving expected raw resources count", ex)
					0
				}

			}
		}
		return count
	}

	/**
	 * onFetchBegin is called from onCreateLoader, and onFetchEnd is called with the new list after
	 * each non-null cursor has been processed.
	 */
	interface MediaFetchListener {

		fun onFetchBegin()

		fun onFetchEnd(galleryItems: List<LocalMediaItem>)
	}

}

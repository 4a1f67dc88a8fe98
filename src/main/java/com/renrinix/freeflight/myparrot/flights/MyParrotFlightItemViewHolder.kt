/*
 * Fills one row of a flight list from an academy run record. The holder binds its views and builds
 * its date, time and duration formatters once at construction, so a recycled row can call bind
 * again for each item. bind reads the run's upload state, the signed-in public name, the logbook
 * sync set, the favorite flag and the run's stored media paths, and sets texts and visibilities
 * from them.
 */
package com.renrinix.freeflight.myparrot.flights

import android.text.TextUtils
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.model.ARAcademyRun
import com.renrinix.freeflight.feature.externalservices.dronelogbook.DroneLogBookManager
import com.renrinix.freeflight.prefs.AuthenticationPrefs
import com.renrinix.freeflight.prefs.GalleryPrefs
import com.renrinix.freeflight.prefs.MyParrotPrefs

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class MyParrotFlightItemViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    @BindView(R.id.myparrot_flight_item_container)
    lateinit var containerView: ViewGroup

    @BindView(R.id.myparrot_flight_item_date)
    lateinit var dateView: TextView

    @BindView(R.id.myparrot_flight_item_time)
    lateinit var dateTimeView: TextView

    @BindView(R.id.myparrot_flight_item_duration)
    lateinit var durationView: TextView

    @BindView(R.id.myparrot_flight_item_video)
    lateinit var videoView: TextView

    @BindView(R.id.myparrot_flight_item_photo)
    lateinit var photoView: TextView

    @BindView(R.id.myparrot_flight_item_dronelogbook_sync)
    lateinit var droneLogBookSyncView: ImageView

    @BindView(R.id.myparrot_flight_item_favori)
    lateinit var favoriView: ImageView

    @BindView(R.id.myparrot_flight_item_sync)
    lateinit var syncView: ImageView

    @BindView(R.id.myparrot_flight_item_share)
    lateinit var shareView: ImageButton

    @BindView(R.id.myparrot_flight_item_delete)
    lateinit var removeView: ImageButton

    private val flightsPrefs: MyParrotPrefs
    private val mDateInstanceFormat = java.text.SimpleDateFormat.getDateInstance(java.text.DateFormat.LONG, Locale.getDefault())
    /**
     * Both duration formats use UTC so that an elapsed count prints without a local offset being
     * added.
     */
    private val mMinuteSecondFormat = java.text.SimpleDateFormat("m 'min' s 's'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    private val mHourMinuteSecondFormat = java.text.SimpleDateFormat("H 'h' m 'min' s 's'", Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Set once in init from the 24-hour setting at that moment, so a later change to that setting
     * only shows in newly created holders.
     */
    private var mTimeInstanceFormat: java.text.SimpleDateFormat? = null

    init {
        flightsPrefs = MyParrotPrefs(view.context)

        // Fills the lateinit views; reading any of them before this line throws.
        ButterKnife.bind(this, view)

        val pattern =
            DateFormat.getBestDateTimePattern(Locale.getDefault(), if (DateFormat.is24HourFormat(view.context)) "Hm" else "hm")
        mTimeInstanceFormat = SimpleDateFormat(pattern, Locale.getDefault())
    }

    fun bind(item: ARAcademyRun) {
        // Parsed in the default time zone; a string not matching the pattern throws
        // ParseException.
        val date = java.text.SimpleDateFormat("yyyyMMddHHmmss").parse(item.date)
        val runInformation = AcademyManager.getRunInformation(item.uuid)
        // A run with no stored information counts as needing upload, which hides the sync icon.
        val needUpload = runInformation?.needUpload ?: true
        val sameUser = TextUtils.equals(item.user, AuthenticationPrefs(view.context).publicName)
        // TextUtils.equals treats two nulls as equal, so the emptiness check keeps a missing
        // public name from ever marking a run as the user's own.
        val ownRun = sameUser && !TextUtils.isEmpty(AuthenticationPrefs(view.context).publicName)
        // Sync icon only for already uploaded runs of the signed-in user
        syncView.visibility = if (needUpload || !ownRun) View.GONE else View.VISIBLE

        // Keyed by flightId, not uuid like the other lookups.
        droneLogBookSyncView.visibility = if (DroneLogBookManager.synchronizedFlights.contains(item.flightId)) View.VISIBLE else View.GONE

        dateView.text = mDateInstanceFormat.format(date)
        dateTimeView.text = mTimeInstanceFormat?.format(date)

        // The number is taken as milliseconds, printed in UTC; the hour field only from an hour
        // on, e.g. 125000 gives "2 min 5 s".
        durationView.text = (if (item.totalRunTime < 3600000) mMinuteSecondFormat else mHourMinuteSecondFormat).format(item.totalRunTime)

        favoriView.visibility = if (flightsPrefs.isFlightFavorite(item.uuid)) View.VISIBLE else View.GONE

        val localMedias = GalleryPrefs(view.context).getRunLocalMedias(item.uuid).map { path -> File(path) }
        // Any file not ending in mp4, in any case, counts as a photo, including files with no
        // extension; "a.MP4" and "b.jpg" give 1 video and 1 photo.
        photoView.text = localMedias.count { !it.extension.equals("mp4", ignoreCase = true) }.toString()
        videoView.text = localMedias.count { it.extension.equals("mp4", ignoreCase = true) }.toString()

        // Both counters show whenever any media exists, so one of them may read 0.
        photoView.visibility =
            if (localMedias.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
        videoView.visibility =
            if (localMedias.isNotEmpty())
                View.VISIBLE
            else
                View.GONE
    }
}

/*
 * Stores gallery state: the last panorama aspect ratio, saved as its enum ordinal, and per-run
 * sets of local media file paths keyed directly by run id.
 */
package com.renrinix.freeflight.prefs

import android.content.Context
import androidx.core.content.edit

import com.renrinix.freeflight.feature.gallery.panorama.model.ResolutionRatio

import java.io.File

class GalleryPrefs(context: Context) : AbsPrefs(context, SHARED_KEY) {

    val panoramaLastRatio: ResolutionRatio
        get() = ResolutionRatio.values()[sharedPrefs.getInt(PANORAMA_LAST_RATIO_KEY, ResolutionRatio.RESOLUTION_16_9.ordinal)]

    fun setPanoramaLastRatio(ratio: ResolutionRatio) {
        sharedPrefs.edit {
            putInt(PANORAMA_LAST_RATIO_KEY, ratio.ordinal)
        }
    }

    /**
     * Drops paths whose files no longer exist and writes the pruned set back, so each read also
     * cleans the stored entry; an unknown run id yields and stores an empty set.
     */
    fun getRunLocalMedias(runId: String): Set<String> {
        val set = sharedPrefs.getStringSet(runId, emptySet())?.filter { File(it).exists() }?.toSet() ?: emptySet()
        sharedPrefs.edit {
            putStringSet(runId, set)
        }
        return set
    }

    fun addRunLocalMedia(runId: String, path: String) {
        val edit = sharedPrefs.edit()
        // Built from the pruned set, so adding a path also discards stale entries for that run.
        val set = getRunLocalMedias(runId).toMutableSet()
        set.takeUnless { it.contains(path) }?.add(path)
        edit.putStringSet(runId, set)
        edit.apply()
    }

    companion object {
        private const val PANORAMA_LAST_RATIO_KEY: String = "panorama_last_ratio_key"
        private const val SHARED_KEY = "ff6_gallery_preferences"
    }
}

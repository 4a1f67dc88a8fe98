/*
 * Keeps a cached set of promotional offers for the connected drone, syncing it at most once a day
 * from a remote API and storing each offer as JSON in OfferPrefs. A drone change through setDrone
 * records the model's product id and may trigger syncOffers. The response is saved offer by offer,
 * and a background task downloads each offer's image into app storage. Readers see only offers
 * that have not expired, are not in the removed list, and have an image on disk or are the
 * built-in Adobe entry.
 */
package com.renrinix.freeflight.feature.offer

import android.content.Context
import android.os.AsyncTask
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.commons.extensions.gsdk.device.is4KModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.isSpecialBoard
import com.renrinix.freeflight.commons.interfaces.DroneSupport
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.commons.util.FileUtils
import com.renrinix.freeflight.feature.offer.adobe.AdobeOffer
import com.renrinix.freeflight.feature.offer.client.OfferAPI
import com.renrinix.freeflight.feature.offer.client.OfferModule
import com.renrinix.freeflight.feature.offer.model.Offer
import com.renrinix.freeflight.feature.offer.model.OfferResponse
import com.renrinix.freeflight.prefs.OfferPrefs
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.TimeUnit
import jonathanfinerty.once.Once
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object OfferManager : DroneSupport {

    private const val OFFERS_IMAGE_FOLDER = "offers"
    private const val OFFERS_SYNC_TAG = "offers_sync_tag"

    /**
     * Holds the seen product ids, the offer JSON strings and the removed offer ids that the
     * methods below read and rewrite.
     */
    private val offerPrefs: OfferPrefs by lazy {
        OfferPrefs(context)
    }

    private val imageFolder: File? by lazy {
        FF6Application.appContext.getExternalFilesDir(OFFERS_IMAGE_FOLDER)
    }

    private val imageDownloads: ArrayList<AsyncTask<*, *, *>> by lazy {
        ArrayList<AsyncTask<*, *, *>>()
    }

    private var currentDrone: Drone? = null

    private var currentCall: Call<OfferResponse>? = null

    private val offerAPI: OfferAPI by lazy {
        OfferModule.offerAPI
    }

    private val ANAFI_PRODUCT_ID: String = "%04x".format(
            Drone.Model.ANAFI_4K.id())

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        // Only a non-null drone whose uid differs from the current one counts, so reconnecting the
        // same drone neither records an id nor checks for a sync.
        if (drone != null && currentDrone?.uid != drone.uid) {
            currentDrone = drone
            // The model id is stored as four lowercase hex digits, so id 255 becomes "00ff".
            offerPrefs.addProductId("%04x".format(currentDrone!!.model.id()))
            checkForOffers()
        }
    }

    // Offers are synced at most once every 24 hours
    private fun checkForOffers() {
        // The tag is marked only after a successful response, so a failed or unsuccessful sync is
        // retried on the next drone change, even within the 24 hours.
        if (!Once.beenDone(TimeUnit.HOURS, 24, OFFERS_SYNC_TAG)) {
            syncOffers()
        }
    }

    private val context: Context
        get() = FF6Application.appContext

    fun getOfferById(id: String) = getAllOffers().firstOrNull { offer -> offer.id == id }

    fun getOrderedOffers(): List<Offer> {
        // Copied into a list because the set has no order; ids are compared as strings, so "10"
        // sorts before "9".
        val offers = ArrayList<Offer>(getOffers())

        if (offers.size > 1) {
            offers.sortBy { offer -> offer.id }
        }

        return offers
    }

    fun getOfferImageFile(offer: Offer): File? {
        return if (!offer.imageUrl.isNullOrEmpty()) {
            // The file name is the hash of the URL string, so offers that share an image URL share
            // one file.
            File(imageFolder, offer.imageUrl.hashCode().toString())
        } else {
            null
        }
    }

    private fun getAllOffers(): Set<Offer> {
        val set = HashSet<Offer>()

        // The Adobe offer is rebuilt on each call, and only when the drone is a 4K model without
        // the special board; it never comes from prefs.
        if (currentDrone?.is4KModel == true && !currentDrone!!.isSpecialBoard()) {
            set.add(AdobeOffer())
        }

        for (json: String in offerPrefs.getOffers()) {
            set.add(fromJson(json))
        }

        return set
    }

    private fun getOffers(): Set<Offer> {
        val set = HashSet<Offer>()
        val now = Date()

        for (offer: Offer in getAllOffers()) {
            // An expiration equal to now already counts as expired, and a null expiration never
            // expires.
            val isExpired: Boolean = (offer.expiration != null && !offer.expiration!!.after(now))
            if (!isExpired && !isRemoved(offer) && hasImageAvailable(offer)) {
                set.add(offer)
            }
        }

        return set
    }

    internal fun saveOffer(offerToSave: Offer) {
        // The injected Adobe offer is dropped before writing, so it never reaches prefs; any
        // stored offer with the same id is replaced by offerToSave.
        val set = getAllOffers().filterNot { it.id == "custom_adobe_offer_id" }.toMutableSet()

        val offer: Offer? = set.firstOrNull { it.id == offerToSave.id }

        if (offer != null) {
            set.remove(offer)
        }

        set.add(offerToSave)

        val stringSet = HashSet<String>()

        for (offer in set) {
            stringSet.add(toJson(offer))
        }

        // The whole stored set is rewritten each time, once for every offer in a sync.
        offerPrefs.setOffers(stringSet)
    }

    private fun isRemoved(offer: Offer): Boolean {
        return offerPrefs.getRemovedOfferIds().contains(offer.id)
    }

    private fun hasImageAvailable(offer: Offer): Boolean {
        // The Adobe offer has no downloaded image, so it passes this check without a file.
        if (offer.id == "custom_adobe_offer_id") {
            return true
        }
        val file: File? = getOfferImageFile(offer)
        return file != null && file.exists()
    }

    internal fun downloadImageIfNeeded(offer: Offer) {
        val file: File? = getOfferImageFile(offer)
        // A download starts only when there is a target file that does not exist yet; an offer
        // with a null or empty imageUrl gets no file and is skipped.
        if (file != null && !file.exists() && !offer.imageUrl.orEmpty().isEmpty()) {
            val downloadOfferImageTask = DownloadOfferImageTask(this)
            downloadOfferImageTask.execute(offer)
            imageDownloads.add(downloadOfferImageTask)
        }
    }

    private fun syncOffers() {
        val locale = Locale.getDefault()
        // The query sends the product ids of the drones connected so far (recorded by setDrone).
        val offers = offerAPI.getOffers(locale.country,
                locale.language,
                "com.renrinix.freeflight6",
                *offerPrefs.getProductIds().toTypedArray())
        offers.enqueue(object : Callback<OfferResponse> {
            override fun onResponse(call: Call<OfferResponse>, response: Response<OfferResponse>) {
                if (response.isSuccessful) {
                    // A successful response with a null body or list saves nothing, yet still
                    // marks the sync as done.
                    response.body()?.offerList?.forEach { offer ->
                        saveOffer(offer)
                        downloadImageIfNeeded(offer)
                    }
                    Once.markDone(OFFERS_SYNC_TAG)
                }
            }

            override fun onFailure(call: Call<OfferResponse>, t: Throwable) {
            }
        })
        currentCall = offers
    }

    private fun fromJson(json: String): Offer = OfferModule.getGson().fromJson(json, Offer::class.java)

    private fun toJson(offer: Offer): String = OfferModule.getGson().toJson(offer, Offer::class.java)

    private class DownloadOfferImageTask(private val mOfferManager: OfferManager) : AsyncTask<Offer, Int, Long>() {

        override fun doInBackground(vararg offers: Offer): Long {
            var count = 0L
            for (i in offers.indices) {
                val file: File? = mOfferManager.getOfferImageFile(offers[i])
                if (file != null && !file.exists()) {
                    try {
                        // The stream is closed by use; an IOException is only printed, and the
                        // offer still counts toward the returned total.
                        URL(offers[i].imageUrl).openStream().use { inputStream -> FileUtils.inputStreamToFile(inputStream, file) }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                count++
                publishProgress(((i.toFloat() / offers.size.toFloat()) * 100).toInt())
                // Cancellation is checked after each offer, so the current image always finishes
                // first.
                if (isCancelled) break
            }
            return count
        }

        override fun onProgressUpdate(vararg values: Int?) {}

        override fun onPostExecute(result: Long?) {}
    }
}

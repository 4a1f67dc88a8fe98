/*
 * Exercises OfferManager and GroundSDKCloudManager against the local servers: offers are filtered
 * by the connected drone's product code and kept once their image is downloaded; the AdobeOffer
 * trial needs the drone's serial; the SE certificate is fetched only for a serial the server
 * knows. Drones come from StandIn and are passed to OfferManager together with a TestRefs that
 * holds the references it takes. Because OfferManager keeps its state across tests, each test
 * connects a drone it has not seen before, and tearDown resets StandIn so a drone does not stay
 * connected into the next test.
 */
package com.renrinix.freeflight.accounts

import com.renrinix.freeflight.TestRefs
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.renrinix.drone.groundsdk.device.peripheral.SystemInfo
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.offer.OfferActivity
import com.renrinix.freeflight.feature.offer.adobe.AdobeOffer
import com.renrinix.freeflight.feature.offer.adobe.AdobeOfferDetailsActivity
import com.renrinix.freeflight.feature.offer.adobe.AdobeOfferDroneErrorActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.accounts.Servers.await
import com.renrinix.freeflight.data.gsdkcloud.GroundSDKCloudManager
import com.renrinix.freeflight.feature.offer.OfferManager
import com.renrinix.freeflight.prefs.OfferPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID

/** Offers fetched for the connected drone, shown with their image, hidden on request; the Adobe offer's page; the SE certificate fetch. */
@RunWith(RobolectricTestRunner::class)
class OffersAndCertificateTest {

    private val refs = TestRefs()

    @After
    fun tearDown() {
        StandIn.reset()
    }

    @Test
    fun offersForTheDrone_areListedWithTheirImage_untilHidden() {
        val id = "offer-${UUID.randomUUID()}"
        // The offers list products as four lowercase hex digits, so the model id is formatted the
        // same way; for example, an id of 2330 becomes "091a".
        val product = "%04x".format(Drone.Model.ANAFI_4K.id())
        val image = "/offers/images/$id.png"
        // The image is posted first, so the offer's image URL below already resolves when the
        // manager downloads it.
        Servers.call("offer.url", image, "POST", "png-bytes", "image/png")
        Servers.call("offer.url", "/fr/api/offers", "POST", """{"id":"$id","title":"Spring","type":"promo",""" +
            """"link":"https://shop.test/$id","button":"Open","image":"${System.getProperty("offer.url")}$image","products":["$product"]}""")
        Servers.call("offer.url", "/fr/api/offers", "POST", """{"id":"other-$id","title":"Other drone","products":["ffff"]}""")

        // a drone OfferManager (a process-wide object) has not met in an earlier test
        OfferManager.setDrone(StandIn.connectDrone("offers-$id", "Offers", Drone.Model.ANAFI_4K), refs)
        // the offer is listed once its image file exists, which is while the image is still written
        await("offer fetched with its image") {
            // Comparing the file's text with the bytes posted waits until the image is fully
            // written, not just created.
            OfferManager.getOrderedOffers().any { it.id == id } &&
                OfferManager.getOfferImageFile(OfferManager.getOfferById(id)!!)!!.readText() == "png-bytes"
        }
        assertTrue(OfferManager.getOfferById("other-$id") == null)

        // OfferManager keeps the prefs of the context it first ran in (an earlier test's, when a
        // drone connected there): hide the offer in those.
        @Suppress("UNCHECKED_CAST")
        (OfferManager::class.java.getDeclaredField("offerPrefs\$delegate").apply { isAccessible = true }
            .get(null) as Lazy<OfferPrefs>).value.addRemovedOfferId(id)
        // The removal takes effect as soon as the id is added, without any wait, because the list
        // is read right away.
        assertTrue(OfferManager.getOrderedOffers().none { it.id == id })
    }

    @Test
    fun seCertificate_fetchedForAnEligibleSerial_only() {
        Servers.online()
        // no key set, as on the start: the app sends its own with each request
        val serial = "PI${UUID.randomUUID().toString().take(8)}"
        // Marks the serial as eligible by storing a certificate body for it, sent with the
        // service's key header.
        Servers.call("gsdkcloud.url", "/apiv1/se/eligible/$serial", "PUT", "CERT-$serial", "text/plain",
            "x-api-key" to "local")
        var eligible: File? = null
        // Starts as a placeholder named "unset", so a null answer can be told apart from no answer
        // yet.
        var other: File? = File("unset")
        GroundSDKCloudManager.fetchDroneSECertificate(FF6Application.appContext, serial) { eligible = it }
        GroundSDKCloudManager.fetchDroneSECertificate(FF6Application.appContext, "$serial-X") { other = it }
        await("both answers") { eligible != null && other?.name != "unset" }
        assertEquals("CERT-$serial", eligible!!.readText())
        // The certificate is saved under the serial with a .sig extension.
        assertEquals("$serial.sig", eligible!!.name)
        // A serial the server does not know gives a null file.
        assertNull(other)
    }

    @Test
    fun adobeOffer_forA4kDrone_trialNeedsItsSerial_thenHidden() {
        // a 4K drone OfferManager has not met in an earlier test, its serial not yet known
        val drone = StandIn.connectDrone("adobe-${UUID.randomUUID()}", "Adobe", Drone.Model.ANAFI_4K)
        drone.getPeripheral(SystemInfo::class.java)!!.setIdentity("", "hw", "fw", "0x0")
        OfferManager.setDrone(drone, refs)
        val offers = Robolectric.buildActivity(OfferActivity::class.java, OfferActivity.newIntent(FF6Application.appContext, AdobeOffer.ADOBE_OFFER_ID)).setup()
        ShadowLooper.idleMainLooper()
        Servers.click(offers.get().findViewById<View>(R.id.offer_button_discover))
        val discover = shadowOf(offers.get()).nextStartedActivity
        assertEquals(AdobeOfferDetailsActivity::class.java.name, discover?.component?.className)

        val details = Robolectric.buildActivity(AdobeOfferDetailsActivity::class.java, discover).setup()
        ShadowLooper.idleMainLooper()
        Servers.click(details.get().findViewById<View>(R.id.adobe_offer_details_start_trial))
        assertEquals(AdobeOfferDroneErrorActivity::class.java.name, shadowOf(details.get()).nextStartedActivity?.component?.className)
        // With the serial now set and the servers back online, the same button opens the trial
        // page instead.
        drone.getPeripheral(SystemInfo::class.java)!!.setIdentity("PI000000AA0A000003", "hw", "fw", "0x0")
        Servers.online()
        Servers.click(details.get().findViewById<View>(R.id.adobe_offer_details_start_trial))
        val trial = shadowOf(details.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, trial?.action)
        // The trial URL carries the drone's serial as its serial query parameter.
        assertEquals("PI000000AA0A000003", trial!!.data!!.getQueryParameter("serial"))
        details.pause().stop().destroy()

        Servers.click(offers.get().findViewById<View>(R.id.offer_button_hide))
        ShadowLooper.idleMainLooper()
        val pager = offers.get().findViewById<ViewPager>(R.id.viewpager_offers).adapter as OfferActivity.PagerAdapter
        // Hiding either closes the screen, when no offer is left, or removes the AdobeOffer page
        // from the pager.
        assertTrue(offers.get().isFinishing || (0 until pager.count).none { pager.getOffer(it).id == AdobeOffer.ADOBE_OFFER_ID })
        offers.pause().stop().destroy()
    }
}

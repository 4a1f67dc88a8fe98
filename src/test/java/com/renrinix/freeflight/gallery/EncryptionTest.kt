/*
 * Exercises the SD-card encryption screens and controllers on a drone whose removable storage
 * handles encryption. It checks the card's state, the profiles kept in EncryptProfilesPrefs and
 * the results the screens finish with. setUp connects the drone and gives its card the uid sd-1,
 * unencrypted; encrypted() then locks the card with a passphrase, and profile() builds a profile
 * that couples a card uid with this drone. Screens are launched from the intents their
 * predecessors started, read from the shadow, and card states are pushed with setStates to set the
 * controllers going. tearDown detaches EncryptController and closes the refs before StandIn is
 * reset.
 */
package com.renrinix.freeflight.gallery

import com.renrinix.freeflight.TestRefs
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.FileSystemState
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage.PhysicalState
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.gallery.GalleryType
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptController
import com.renrinix.freeflight.feature.gallery.encrypt.EncryptProfilesPrefs
import com.renrinix.freeflight.feature.gallery.encrypt.controller.EncryptUnlockController
import com.renrinix.freeflight.feature.gallery.encrypt.creation.EncryptProfileCreationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.gallery.encrypt.listing.EncryptProfileListActivity
import com.renrinix.freeflight.feature.gallery.encrypt.manage.EncryptProfileManageActivity
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptCouple
import com.renrinix.freeflight.feature.gallery.encrypt.model.EncryptProfile
import com.renrinix.freeflight.feature.gallery.encrypt.remove.EncryptRemoveCypherActivity
import com.renrinix.freeflight.feature.gallery.encrypt.remove.EncryptRemoveProfileActivity
import com.renrinix.freeflight.feature.gallery.encrypt.selection.EncryptProfileSelectionActivity
import com.renrinix.freeflight.feature.gallery.encrypt.usb.EncryptProfileUnlockUsbAccessActivity
import com.renrinix.freeflight.gallery.GalleryTestSupport.app
import com.renrinix.freeflight.gallery.GalleryTestSupport.click
import com.renrinix.freeflight.gallery.GalleryTestSupport.grantStorage
import com.renrinix.freeflight.gallery.GalleryTestSupport.layOut
import com.renrinix.freeflight.gallery.GalleryTestSupport.start
import com.renrinix.freeflight.gallery.GalleryTestSupport.waitFor
import com.renrinix.freeflight.util.UnlockPopUpState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/** SD-card encryption on a drone that supports it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EncryptionTest {

    private lateinit var drone: Drone
    private lateinit var storage: RemovableUserStorage
    /**
     * A getter, so each use builds a new EncryptProfilesPrefs and reads what the screens have
     * stored since the last use.
     */
    private val prefs get() = EncryptProfilesPrefs(app)

    /**
     * Handed to EncryptController and EncryptUnlockController through setDrone, and closed all at
     * once in tearDown.
     */
    private val refs = TestRefs()

    @Before
    fun setUp() {
        StandIn.reset()
        grantStorage()
        drone = StandIn.connectDrone(Drone.Model.ANAFI_USA)
        storage = drone.getPeripheral(RemovableUserStorage::class.java)!!
        storage.setMedia(RemovableUserStorage.MediaInfo("CARD", 64_000_000_000L), 8_000_000_000L, "sd-1")
        // The card starts unencrypted; encrypted() sets the second flag to true and gives a
        // passphrase. The selection test depends on this starting state.
        storage.setEncryption(true, false, null)
    }

    @After
    fun tearDown() {
        // The controller is detached first, then the refs it was given are closed, then StandIn is
        // reset.
        EncryptController.setDrone(null, refs)
        refs.closeAllRefs()
        StandIn.reset()
    }

    /**
     * The default PASSWORD_NEEDED means a locked card. Passing READY lets a test lock the card
     * later with its own setStates call.
     */
    private fun encrypted(password: String, state: FileSystemState = FileSystemState.PASSWORD_NEEDED) {
        storage.setEncryption(true, true, password)
        storage.setStates(PhysicalState.AVAILABLE, state)
    }

    /**
     * sd defaults to the card uid given in setUp, so a default profile matches both this card and
     * this drone.
     */
    private fun profile(name: String, passphrase: String, sd: String = "sd-1") =
        EncryptProfile(name, passphrase, Date(), listOf(EncryptCouple(sd, drone.uid)))

    @Test
    fun create_fromTheSdCardDetails_encryptsTheCardAndKeepsItsProfile() {
        val gallery = start(GalleryActivity::class.java, GalleryActivity.newIntent(app, GalleryType.DRONE_ALL_MEDIA))
        val cypher = gallery.get().findViewById<View>(R.id.drone_memory_cypher_sd_card)
        // The encrypt button is waited for until it shows. Clicking it starts the creation screen,
        // whose intent is consumed here and then launched.
        waitFor("the encrypt button") { cypher.visibility == View.VISIBLE }
        click(cypher)
        val intent = shadowOf(gallery.get()).nextStartedActivity
        assertEquals(EncryptProfileCreationActivity::class.java.name, intent.component!!.className)

        val creation = start(EncryptProfileCreationActivity::class.java, intent)
        creation.get().findViewById<EditText>(R.id.encrypt_profile_creation_name_edit).setText("mine")
        creation.get().findViewById<EditText>(R.id.encrypt_profile_creation_passphrase_edit).setText("secret-1")
        click(creation.get().findViewById<View>(R.id.encrypt_profile_creation_cypher_button))
        // Encryption leaves the card locked, so PASSWORD_NEEDED is the sign that it finished. The
        // new profile then becomes current, with a single couple of this card and this drone.
        waitFor("the encrypted card") { storage.fileSystemState == FileSystemState.PASSWORD_NEEDED }
        assertTrue(storage.isEncrypted)
        assertEquals(listOf("mine"), prefs.profiles!!.map { it.name })
        assertEquals(EncryptCouple("sd-1", drone.uid), prefs.currentProfile!!.coupleList.single())
        assertEquals(Activity.RESULT_OK, shadowOf(creation.get()).resultCode)
        creation.pause().stop().destroy()
        gallery.pause().stop().destroy()
    }

    @Test
    fun autoUnlock_sendsOnlyTheProfileOfThisCardAndDrone() {
        // This profile is for another card uid, so attaching the controller leaves the card
        // locked.
        prefs.saveProfile(profile("other", "nope-nope", sd = "sd-2"))
        encrypted("secret-1")
        EncryptController.setDrone(drone, refs)
        assertEquals(FileSystemState.PASSWORD_NEEDED, storage.fileSystemState)

        prefs.saveProfile(profile("mine", "secret-1"))
        // PASSWORD_NEEDED is sent again after the matching profile is saved, and the controller
        // unlocks the card with it. The state is checked right after with no waitFor, so the
        // unlock completes within this call.
        storage.setStates(PhysicalState.AVAILABLE, FileSystemState.PASSWORD_NEEDED)
        assertEquals(FileSystemState.DECRYPTION_SUCCEEDED, storage.fileSystemState)
        assertEquals("mine", prefs.currentProfile!!.name)

        // in mass storage, the profile is sent for USB access once the user has enabled it
        prefs.usbEnableAccess = true
        // Mass storage ends in EXTERNAL_ACCESS_OK because usbEnableAccess is true; the unlock test
        // below shows the screens setting that flag.
        storage.setStates(PhysicalState.USB_MASS_STORAGE, FileSystemState.PASSWORD_NEEDED)
        assertEquals(FileSystemState.EXTERNAL_ACCESS_OK, storage.fileSystemState)
    }

    @Test
    fun unlockPrompt_asksOncePerConnection_withThePopupOfTheCouplesItKnows() {
        val shown = mutableListOf<UnlockPopUpState>()
        // Records each popup state the prompt asks its listener to show.
        val prompt = EncryptUnlockController(FrameLayout(app), object : EncryptUnlockController.EncryptUnlockControllerListener {
            override fun displayUnlockView(state: UnlockPopUpState) { shown.add(state) }
        })
        encrypted("secret-1", FileSystemState.READY)
        // the drone leaves, then comes back with its card locked
        fun reconnect() {
            // The card is marked READY first, so the locked state at the end is a fresh change.
            // The prompt is given the drone while the drone is disconnected.
            storage.setStates(PhysicalState.AVAILABLE, FileSystemState.READY)
            drone.state.setConnectionState(DeviceState.ConnectionState.DISCONNECTED, DeviceState.ConnectionStateCause.NONE)
            prompt.setDrone(drone, refs)
            drone.state.setConnectionState(DeviceState.ConnectionState.CONNECTED, DeviceState.ConnectionStateCause.NONE)
            storage.setStates(PhysicalState.AVAILABLE, FileSystemState.PASSWORD_NEEDED)
        }
        reconnect()
        // A second PASSWORD_NEEDED within the same connection adds no popup, so only one BASIC is
        // recorded.
        storage.setStates(PhysicalState.AVAILABLE, FileSystemState.PASSWORD_NEEDED)
        assertEquals(listOf(UnlockPopUpState.BASIC), shown)

        // Profiles are added one per reconnect: this drone with another card, then this card on
        // another drone, then both.
        prefs.saveProfile(profile("this drone", "nope-nope", sd = "sd-9"))
        reconnect()
        prefs.saveProfile(EncryptProfile("this card", "secret-1", Date(), listOf(EncryptCouple("sd-1", "other-drone"))))
        reconnect()
        prefs.saveProfile(profile("both", "secret-1"))
        reconnect()
        // Four connections give three popups: BASIC with no profile, then PI_DRONE and UID_LUKS as
        // the known couples grow. One of the last three connections therefore shows none.
        assertEquals(listOf(UnlockPopUpState.BASIC, UnlockPopUpState.PI_DRONE, UnlockPopUpState.UID_LUKS), shown)
    }

    @Test
    fun unlock_wrongThenRightPassphrase_andUsbAccessOverMassStorage() {
        encrypted("secret-1")
        val unlock = start(EncryptProfileUnlockActivity::class.java, EncryptProfileUnlockActivity.newIntent(app))
        val passphrase = unlock.get().findViewById<EditText>(R.id.encrypt_profile_unlock_passphrase_edit)
        passphrase.setText("wrong-one")
        // The wrong passphrase is rejected on the screen itself, which shows the wrong-passphrase
        // view and stays open so the same field can be retried.
        click(unlock.get().findViewById<View>(R.id.encrypt_profile_unlock_button))
        assertEquals(View.VISIBLE, unlock.get().findViewById<View>(R.id.encrypt_profile_unlock_wrong_passphrase).visibility)

        // the card is in mass storage: recording is the wrong usage, USB access is asked for
        storage.setStates(PhysicalState.USB_MASS_STORAGE, FileSystemState.PASSWORD_NEEDED)
        passphrase.setText("secret-1")
        click(unlock.get().findViewById<View>(R.id.encrypt_profile_unlock_button))
        // With the card in mass storage, the right passphrase starts the USB access screen for
        // result instead of unlocking for recording.
        val usbIntent = shadowOf(unlock.get()).nextStartedActivityForResult.intent
        assertEquals(EncryptProfileUnlockUsbAccessActivity::class.java.name, usbIntent.component!!.className)

        val usb = start(EncryptProfileUnlockUsbAccessActivity::class.java, usbIntent)
        // Authorizing moves the card to EXTERNAL_ACCESS_OK, stores the passphrase in the current
        // profile and turns usbEnableAccess on. The auto-unlock test relies on that flag for later
        // mass-storage unlocks.
        click(usb.get().findViewById<View>(R.id.encrypt_profile_usb_access_authorize_button))
        assertEquals(FileSystemState.EXTERNAL_ACCESS_OK, storage.fileSystemState)
        assertEquals(Activity.RESULT_OK, shadowOf(usb.get()).resultCode)
        assertEquals("secret-1", prefs.currentProfile!!.passphrase)
        assertTrue(prefs.usbEnableAccess)
        usb.pause().stop().destroy()
        unlock.pause().stop().destroy()
    }

    @Test
    fun manage_removeTheEncryption_formatsTheCardClear() {
        encrypted("secret-1", FileSystemState.READY)
        prefs.saveProfile(profile("mine", "secret-1"))
        // single() takes the copy the prefs hold, so the current profile is exactly the stored
        // one.
        prefs.currentProfile = prefs.profiles!!.single()
        val manage = start(EncryptProfileManageActivity::class.java, EncryptProfileManageActivity.newIntent(app))
        // Remove starts the remove-cypher screen for result, and that screen's format button
        // clears the encryption.
        click(manage.get().findViewById<View>(R.id.encrypt_profile_manage_remove_button))
        val removeIntent = shadowOf(manage.get()).nextStartedActivityForResult.intent
        assertEquals(EncryptRemoveCypherActivity::class.java.name, removeIntent.component!!.className)

        val remove = start(EncryptRemoveCypherActivity::class.java, removeIntent)
        click(remove.get().findViewById<View>(R.id.encrypt_remove_cypher_format_button))
        // Formatting is over once the card is READY and no longer encrypted; the current profile
        // is then cleared to null.
        waitFor("the clear card") { storage.fileSystemState == FileSystemState.READY && !storage.isEncrypted }
        assertNull(prefs.currentProfile)
        assertEquals(Activity.RESULT_OK, shadowOf(remove.get()).resultCode)
        remove.pause().stop().destroy()
        manage.pause().stop().destroy()
    }

    @Test
    fun list_removesAProfileButNotTheOneInUse() {
        prefs.saveProfile(profile("mine", "secret-1"))
        prefs.saveProfile(profile("old", "secret-2"))
        // mine is the profile in use, and only old is deleted below.
        prefs.currentProfile = prefs.profiles!!.first { it.name == "mine" }
        val list = start(EncryptProfileListActivity::class.java, EncryptProfileListActivity.newIntent(app))
        val recycler = list.get().findViewById<RecyclerView>(R.id.encrypt_profile_list_recycler_view)
        assertEquals(2, recycler.adapter!!.itemCount)
        // The list is laid out so both holders exist, and rows are matched by their name text, not
        // by position.
        layOut(recycler)
        val names = (0..1).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        click(names.first { it.findViewById<android.widget.TextView>(R.id.encrypt_profile_item_name).text == "old" }
                .findViewById<View>(R.id.encrypt_profile_item_layout_delete))

        // The delete button starts the remove-profile screen with a plain start, not for result.
        val remove = start(EncryptRemoveProfileActivity::class.java, shadowOf(list.get()).nextStartedActivity)
        click(remove.get().findViewById<View>(R.id.encrypt_remove_profile_remove_button))
        assertEquals(listOf("mine"), prefs.profiles!!.map { it.name })
        remove.pause().stop().destroy()
        list.pause().stop().destroy()
    }

    @Test
    fun selection_withNoProfile_theEncryptButtonLeavesTheCardAsItIs() {
        val selection = start(EncryptProfileSelectionActivity::class.java, EncryptProfileSelectionActivity.newIntent(app))
        // With no profile saved, pressing encrypt leaves the card as setUp left it, unencrypted.
        click(selection.get().findViewById<View>(R.id.encrypt_profile_selection_cypher_button))
        assertFalse(storage.isEncrypted)
        selection.pause().stop().destroy()
    }
}

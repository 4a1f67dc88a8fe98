package com.renrinix.freeflight.home

import android.app.Activity
import android.content.Intent
import android.os.BatteryManager
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.renrinix.drone.groundsdk.device.instrument.BatteryInfo
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.renrinix.drone.groundsdk.device.peripheral.RemovableUserStorage
import com.renrinix.drone.groundsdk.internal.StandIn
import com.renrinix.freeflight.LaunchApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.FlightLogSyncTest
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.authentication.AuthenticationActivity
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.feature.calibration.DroneCalibrationActivity
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockActivity
import com.renrinix.freeflight.feature.gallery.encrypt.decypher.EncryptProfileUnlockFragment
import com.renrinix.freeflight.feature.gallery.GalleryActivity
import com.renrinix.freeflight.feature.home.ControllerMissingActivity
import com.renrinix.freeflight.feature.externalservices.skyward.SkywardReconnectionActivity
import com.renrinix.freeflight.feature.externalservices.skyward.client.user.Organization
import com.renrinix.freeflight.feature.home.HomeActivity
import com.renrinix.freeflight.feature.home.HomeFragment
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.feature.tou.TermOfUseActivity
import com.renrinix.freeflight.feature.tutorials.HomeTutorialsActivity
import com.renrinix.freeflight.prefs.SkywardPrefs
import com.renrinix.freeflight.feature.home.HowToConnectActivity
import com.renrinix.freeflight.feature.home.HowToConnectControllerActivity
import com.renrinix.freeflight.feature.remotecontrol.connection.RemoteControlDroneConnectionActivity
import com.renrinix.drone.groundsdk.device.RemoteControl
import com.renrinix.freeflight.feature.home.controller.HomeTileAdapter
import com.renrinix.freeflight.myparrot.MyParrotActivity
import com.renrinix.freeflight.piloting.PilotingActivity
import com.renrinix.freeflight.prefs.FF6Prefs
import com.renrinix.freeflight.util.DEFAULT_DRONE_MODEL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Home's hub: the status bar's tiles, the tile grid, the Fly checks, the user bar, the rate-the-app and encrypted-SD prompts. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The Robolectric application, used here for colours, strings, preferences and sticky
     * broadcasts.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by home(), then read by tearDown and by tests that pause and resume the screen; it stays
     * null when a test never opens home.
     */
    private var controller: ActivityController<HomeActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        AuthenticationManager.disconnect()
        StandIn.reset()
        Servers.forgetInAppDrone()
    }

    /**
     * Builds HomeActivity through create, start and resume, then runs the callbacks those steps
     * posted, so the returned activity already reflects the current device and account state.
     */
    private fun home(): HomeActivity {
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        return controller!!.get()
    }

    /**
     * Clicks a view of the activity by id, then lets the main looper run whatever the click
     * posted.
     */
    private fun click(activity: Activity, id: Int) {
        Servers.click(activity.findViewById(id))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Class name of the next activity the given one started, or null if there is none; Robolectric
     * removes the intent it returns, so a second call sees the one started after it.
     */
    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun connectedDrone_showsItsBatteryLevelOnTheDroneTile() {
        val home = home()
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        // The level is changed only after home is up, so the tile must follow the instrument's
        // change, which the idle delivers.
        drone.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(42)
        ShadowLooper.idleMainLooper()
        val battery = home.findViewById<View>(R.id.home_bar_drone_tile).findViewById<TextView>(R.id.tile_device_battery)
        assertEquals(View.VISIBLE, battery.visibility)
        assertTrue(battery.text.toString(), battery.text.startsWith("42"))
        // At 42 % the level is drawn in white.
        assertEquals(app.getColor(R.color.white), battery.currentTextColor)
        // under 10 % and not charging: red
        drone.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(8)
        ShadowLooper.idleMainLooper()
        assertTrue(battery.text.startsWith("8"))
        assertEquals(app.getColor(R.color.red_torch), battery.currentTextColor)
    }

    @Test
    fun sameDrone_disconnectedThenReconnected_barAndTilesFollow_itsPartsObservedOnce() {
        val home = home()
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        ShadowLooper.idleMainLooper()
        // The fragment's private references set is read by reflection and its size kept, so the
        // test can check that a disconnect and reconnect of the same drone adds no further
        // references.
        val fragment = home.supportFragmentManager.fragments.first { it is HomeFragment }
        val refs = AbsFragment::class.java.getDeclaredField("references").apply { isAccessible = true }
        val observed = (refs.get(fragment) as Set<*>).size
        val battery = home.findViewById<View>(R.id.home_bar_drone_tile).findViewById<View>(R.id.tile_device_battery)
        // Bar views whose visibility follows the connection: the status, drone battery and SD tile
        // show only while connected, and the how-to button only while disconnected.
        val shown = listOf(home.findViewById<View>(R.id.home_bar_connection_status), battery,
            home.findViewById<View>(R.id.home_bar_sd_tile), home.findViewById<View>(R.id.home_bar_how_to_button))
        for (state in listOf(DeviceState.ConnectionState.DISCONNECTED, DeviceState.ConnectionState.CONNECTED)) {
            drone.setConnectionState(state)
            ShadowLooper.idleMainLooper()
            val connected = state == DeviceState.ConnectionState.CONNECTED
            // For example, DISCONNECTED expects [false, false, false, true].
            assertEquals(listOf(connected, connected, connected, !connected), shown.map { it.visibility == View.VISIBLE })
        }
        // The reference count must match the one taken before the two state changes.
        assertEquals(observed, (refs.get(fragment) as Set<*>).size)
    }

    @Test
    fun fly_asksForMagnetometerCalibrationFirst_thenOpensPiloting() {
        // The drone is connected and its magnetometer flagged before home is built, so the screen
        // starts with calibration already required.
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        drone.getPeripheral(Magnetometer::class.java)!!
            .setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val home = home()
        click(home, R.id.home_piloting)
        assertEquals(DroneCalibrationActivity::class.java.name, next(home))

        drone.getPeripheral(Magnetometer::class.java)!!
            .setCalibrationState(Magnetometer.MagnetometerCalibrationState.CALIBRATED)
        // The pause and resume cycle lets the screen read the new calibration state before the
        // second Fly tap.
        controller!!.pause().resume()
        click(home, R.id.home_piloting)
        assertEquals(PilotingActivity::class.java.name, next(home))
    }

    @Test
    fun userBar_offlineStaysHome_onlineOpensSignIn_signedInOpensMyParrot() {
        // With the servers offline, tapping register starts nothing.
        Servers.online(false)
        val home = home()
        click(home, R.id.home_profile_bar_register)
        assertNull(next(home))
        Servers.online()
        click(home, R.id.home_profile_bar_register)
        assertEquals(AuthenticationActivity::class.java.name, next(home))

        // Once signed up and in, the register button is gone and a tap on the user bar leads to
        // MyParrot.
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, home.findViewById<View>(R.id.home_profile_bar_register).visibility)
        click(home, R.id.home_user_bar)
        assertEquals(MyParrotActivity::class.java.name, next(home))
    }

    @Test
    fun rateTheApp_promptedOnReturnFromPiloting_afterThreeFlightsOnly() {
        val home = home()
        // The flight count is stored in preferences and set directly before each return from
        // piloting.
        val prefs = FF6Prefs(app)
        prefs.resetFlightCountTo(2)
        click(home, R.id.home_piloting)
        // Piloting's intent is answered with RESULT_OK, as if the user came back from it; at a
        // count of 2 no dialog has been shown.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertNull(ShadowDialog.getLatestDialog())
        prefs.resetFlightCountTo(3)
        // A pause and resume before the second tap, as in the Fly test.
        controller!!.pause().resume()
        click(home, R.id.home_piloting)
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // At a count of 3, the same return must leave a dialog showing.
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
    }

    @Test
    fun encryptedSdCard_noProfileOfItsOwn_promptsForThePassphrase() {
        // An ANAFI_USA drone, connected before home is built; its card is made encrypted and
        // locked only once home is showing.
        val drone = StandIn.connectDrone(Drone.Model.ANAFI_USA)
        val home = home()
        val storage = drone.getPeripheral(RemovableUserStorage::class.java)!!
        // A 64 GB card with 8 GB free, plus a card id.
        storage.setMedia(RemovableUserStorage.MediaInfo("CARD", 64_000_000_000L), 8_000_000_000L, "sd-1")
        storage.setEncryption(true, true, "secret-1")
        // The PASSWORD_NEEDED state alone, with no tap, makes home start the unlock screen.
        storage.setStates(RemovableUserStorage.PhysicalState.AVAILABLE, RemovableUserStorage.FileSystemState.PASSWORD_NEEDED)
        ShadowLooper.idleMainLooper()
        val prompt = shadowOf(home).nextStartedActivity
        assertEquals(EncryptProfileUnlockActivity::class.java.name, prompt?.component?.className)
        // The started intent is built into the unlock activity to check that it hosts the unlock
        // fragment.
        val unlock = Robolectric.buildActivity(EncryptProfileUnlockActivity::class.java, prompt).setup()
        assertTrue(unlock.get().supportFragmentManager.findFragmentById(R.id.encrypt_activity_unlock) is EncryptProfileUnlockFragment)
        unlock.pause().stop().destroy()
    }

    @Test
    fun statusBar_sdTileFreeSpaceOrMissingCard_controllerTileThePhoneBattery() {
        // the phone's battery, as the system's sticky broadcast tells it
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 64)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        val drone = StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        val home = home()
        val storage = drone.getPeripheral(RemovableUserStorage::class.java)!!
        // 50_000_000 bytes free on a 64 GB card is 50 MB, below the 100 MB line, so the amount is
        // shown in megabytes.
        storage.setMedia(RemovableUserStorage.MediaInfo("CARD", 64_000_000_000L), 50_000_000L, "sd-1")
        storage.setStates(RemovableUserStorage.PhysicalState.AVAILABLE, RemovableUserStorage.FileSystemState.READY)
        ShadowLooper.idleMainLooper()
        val sdTile = home.findViewById<ViewGroup>(R.id.home_bar_sd_tile)
        val memory = sdTile.findViewById<TextView>(R.id.home_drone_memory)
        // under 100 MB free: the amount, on the warning background
        assertTrue(memory.text.toString(), memory.text.contains(app.getString(R.string.unit_megabyte)))
        // The tile's background drawable sits at level 2 for low space and at level 3 once the
        // card is gone.
        assertEquals(2, sdTile.background.level)
        // While the card is readable, a tap on the SD tile opens the gallery.
        click(home, R.id.home_bar_sd_tile)
        assertEquals(GalleryActivity::class.java.name, next(home))
        // With the card removed, the tile replaces the free space with the not-found text.
        storage.setStates(RemovableUserStorage.PhysicalState.NO_MEDIA, RemovableUserStorage.FileSystemState.ERROR)
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.home_sd_not_found), memory.text.toString())
        assertEquals(3, sdTile.background.level)

        // the drone straight on the phone: the controller tile shows the phone's battery, and leads nowhere
        val battery = home.findViewById<View>(R.id.home_bar_controller_tile).findViewById<TextView>(R.id.tile_device_battery)
        // Level 64 on a scale of 100 from the sticky broadcast shows as 64.
        assertEquals(View.VISIBLE, battery.visibility)
        assertTrue(battery.text.toString(), battery.text.startsWith("64"))
        // No controller is connected, so a tap on this tile starts nothing.
        click(home, R.id.home_bar_controller_tile)
        assertNull(next(home))
    }

    @Test
    fun aControllerFirstSeenConnecting_showsItsBatteryOnceConnected() {
        // The controller is connected and then set back to CONNECTING before home exists, so home
        // first sees it still connecting.
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        remote.setConnectionState(DeviceState.ConnectionState.CONNECTING)
        val home = home()
        // Its battery is set, and it finishes connecting, only after home is up; the tile must
        // then show the remote's 42, not the phone's level.
        remote.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(42)
        remote.setConnectionState(DeviceState.ConnectionState.CONNECTED)
        ShadowLooper.idleMainLooper()
        val battery = home.findViewById<View>(R.id.home_bar_controller_tile).findViewById<TextView>(R.id.tile_device_battery)
        assertTrue(battery.text.toString(), battery.text.startsWith("42"))
    }

    @Test
    fun sameController_disconnectedThenReconnected_showsItsBatteryAndWarningAgain() {
        // The phone's 77 differs from the remote's 42, so the final check shows which battery the
        // tile reads.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 77)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        StandIn.connectDrone(DEFAULT_DRONE_MODEL)
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        remote.getInstrument(BatteryInfo::class.java)!!.setBatteryLevel(42)
        // The remote's magnetometer is flagged as needing calibration, and the tile's warning is
        // checked after reconnection.
        remote.getPeripheral(Magnetometer::class.java)!!.setCalibrationState(Magnetometer.MagnetometerCalibrationState.REQUIRED)
        val tile = home().findViewById<View>(R.id.home_bar_controller_tile)
        // disconnected, the tile shows the phone's battery; reconnected, the remote's again
        for (state in listOf(DeviceState.ConnectionState.DISCONNECTED, DeviceState.ConnectionState.CONNECTED)) {
            remote.setConnectionState(state)
            ShadowLooper.idleMainLooper()
        }
        val battery = tile.findViewById<TextView>(R.id.tile_device_battery)
        assertTrue(battery.text.toString(), battery.text.startsWith("42"))
        // After reconnection the warning icon shows again, and the background drawable is at level
        // 3.
        assertEquals(View.VISIBLE, tile.findViewById<View>(R.id.tile_device_warning).visibility)
        assertEquals(3, tile.background.level)
    }

    @Test
    fun tiles_thermalWithoutController_asksFirst_flyAnywayOpensThermalPiloting() {
        // A thermal drone with no controller connected.
        StandIn.connectDrone(Drone.Model.ANAFI_THERMAL)
        val home = home()
        val tiles = home.findViewById<RecyclerView>(R.id.home_menu_tiles)
        // Holders of the tiles currently laid out; none of them is an FPV tile for this drone.
        val holders = (0 until tiles.childCount).map { tiles.getChildViewHolder(tiles.getChildAt(it)) as HomeTileAdapter.TileViewHolder }
        assertTrue(holders.none { it.tileType == HomeTileAdapter.TileType.FPV })
        Servers.click(holders.first { it.tileType == HomeTileAdapter.TileType.THERMAL }.view)
        // A tap on the thermal tile starts the controller-missing screen for a result, not
        // piloting.
        val missing = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(ControllerMissingActivity::class.java.name, missing.component!!.className)
        // The started intent is built into that screen so fly anyway can be pressed; that must set
        // RESULT_OK.
        val screen = Robolectric.buildActivity(ControllerMissingActivity::class.java, missing).setup()
        click(screen.get(), R.id.controller_needed_fly_anyway_button)
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).resultCode)
        screen.pause().stop().destroy()
        // The result is handed back to home, which then starts piloting.
        shadowOf(home).receiveResult(missing, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertEquals(PilotingActivity::class.java.name, next(home))
    }

    @Test
    fun howToConnect_plainHelpWithoutController_controllerHelpLeadsToItsPassword_closesWhenTheControllerIsLost() {
        val home = home()
        // With no controller, the help opened is the plain one, and its back button finishes it.
        click(home, R.id.home_bar_how_to_button)
        val help = shadowOf(home).nextStartedActivity
        assertEquals(HowToConnectActivity::class.java.name, help?.component?.className)
        val plain = Robolectric.buildActivity(HowToConnectActivity::class.java, help).setup()
        click(plain.get(), R.id.button_back)
        assertTrue(plain.get().isFinishing)
        plain.pause().stop().destroy()

        // Once a remote control is connected, the same button opens the controller help.
        val remote = StandIn.connectRemoteControl(RemoteControl.Model.STANDARD)
        ShadowLooper.idleMainLooper()
        click(home, R.id.home_bar_how_to_button)
        val controllerHelp = shadowOf(home).nextStartedActivity
        assertEquals(HowToConnectControllerActivity::class.java.name, controllerHelp?.component?.className)
        val screen = Robolectric.buildActivity(HowToConnectControllerActivity::class.java, controllerHelp).setup()
        ShadowLooper.idleMainLooper()
        // The help's Wi-Fi button leads to the remote's drone-connection screen.
        click(screen.get(), R.id.how_to_connect_enter_wifi_button)
        assertEquals(RemoteControlDroneConnectionActivity::class.java.name, next(screen.get()))
        // the help closes once the controller is lost
        assertFalse(screen.get().isFinishing)
        // Finishing is checked right after the state change, with no looper idle in between.
        remote.setConnectionState(DeviceState.ConnectionState.DISCONNECTED)
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()
    }

    @Test
    fun userBar_expiredSkywardAccount_flaggedThenOffersItsReconnection() {
        Servers.online()
        // The account is signed in, with a Skyward refresh token and organization stored and an
        // expiry 60 000 ms, one minute, in the past.
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        val skyward = SkywardPrefs(app)
        skyward.refreshToken = "refresh"
        skyward.organization = com.google.gson.Gson().fromJson("""{"uuid":"org-1","title":"Air One"}""", Organization::class.java)
        skyward.refreshTokenExpirationDate = java.util.Date(System.currentTimeMillis() - 60_000)
        val home = home()
        val badge = home.findViewById<TextView>(R.id.home_profile_bar_notification_count)
        // The expired token counts as one notification on the user bar.
        assertEquals(View.VISIBLE, badge.visibility)
        assertEquals("1", badge.text.toString())
        // A tap on the bar then opens the reconnection screen and empties the stored refresh
        // token.
        click(home, R.id.home_user_bar)
        assertEquals(SkywardReconnectionActivity::class.java.name, next(home))
        assertTrue(skyward.refreshToken.isEmpty())
    }

    @Test
    fun tiles_galleryOpensThePhonesMedia_otherTileLinks() {
        val home = home()
        val tiles = home.findViewById<RecyclerView>(R.id.home_menu_tiles)
        // Finds the first adapter position whose view type is the tile type's ordinal and scrolls
        // there. It then measures and lays the grid out at exactly 2000 by 800, so that a holder
        // exists at that position and can be clicked.
        fun tile(type: HomeTileAdapter.TileType): View {
            val position = (0 until tiles.adapter!!.itemCount).first { tiles.adapter!!.getItemViewType(it) == type.ordinal }
            tiles.scrollToPosition(position)
            ShadowLooper.idleMainLooper()
            tiles.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            tiles.layout(0, 0, 2000, 800)
            return tiles.findViewHolderForAdapterPosition(position)!!.itemView
        }
        Servers.click(tile(HomeTileAdapter.TileType.GALLERY_SINGLE))
        val gallery = shadowOf(home).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, gallery?.component?.className)
        // Inside the OTHER tile, the second title opens MyParrot and the third opens the terms of
        // use.
        Servers.click(tile(HomeTileAdapter.TileType.OTHER).findViewById(R.id.home_menu_type_list_title_2))
        assertEquals(MyParrotActivity::class.java.name, next(home))
        Servers.click(tile(HomeTileAdapter.TileType.OTHER).findViewById(R.id.home_menu_type_list_title_3))
        assertEquals(TermOfUseActivity::class.java.name, next(home))
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi") // the start's 1280x720 window
    fun tutorials_aTapAtTheCentreOfATopicShowsItsTitle() {
        // The tutorials screen is built from its own intent, without home; xhdpi scales dp by 2,
        // which is how 640 by 360 dp gives the window noted on the Config line.
        val tutorials = Robolectric.buildActivity(HomeTutorialsActivity::class.java, HomeTutorialsActivity.newIntent(app)).setup()
        ShadowLooper.idleMainLooper()
        val list = tutorials.get().findViewById<RecyclerView>(R.id.tutorials_menu_list_view)
        val title = app.getString(R.string.tutorial_hand_launch_title)
        // The row whose title matches the hand-launch tutorial's string.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tutorial_menu_item_title).text.toString() == title }
        // The tap helper is expected to return true for this row.
        assertTrue(LaunchApp.tap(row))
        ShadowLooper.idleMainLooper()
        val pager = tutorials.get().findViewById<ViewGroup>(R.id.tutorials_viewPager)
        // Only pager pages actually drawn on screen are kept, meaning shown, with a height and a
        // visible rectangle; every one of them must carry the tapped topic's title.
        val shown = (0 until pager.childCount).map { pager.getChildAt(it).findViewById<TextView>(R.id.tutorials_title) }
            .filter { it.isShown && it.height > 0 && it.getGlobalVisibleRect(android.graphics.Rect()) }
        assertTrue(shown.isNotEmpty() && shown.all { it.text.toString() == title })
        tutorials.pause().stop().destroy()
    }
}

package com.renrinix.freeflight.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrinix.freeflight.R
import com.renrinix.freeflight.accounts.FlightLogSyncTest
import com.renrinix.freeflight.accounts.Servers
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.myparrot.MyParrotActivity
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightsFragment
import com.renrinix.freeflight.myparrot.model.MyParrotMenu
import com.renrinix.freeflight.myparrot.profile.MyParrotProfileFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** MyParrot: its menu signed in and out, log out from the profile. */
@RunWith(RobolectricTestRunner::class)
class MyParrotTest {

    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<MyParrotActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        AuthenticationManager.disconnect()
    }

    private fun open(menu: MyParrotMenu): MyParrotActivity {
        controller = Robolectric.buildActivity(MyParrotActivity::class.java, MyParrotActivity.newIntent(app, menu)).setup()
        ShadowLooper.idleMainLooper()
        return controller!!.get()
    }

    private fun MyParrotActivity.page() = supportFragmentManager.fragments.single()
        .childFragmentManager.findFragmentById(R.id.myparrot_fragment_layout)

    private fun MyParrotActivity.menuSize() = findViewById<RecyclerView>(R.id.myparrot_menu_list_view).adapter!!.itemCount

    @Test
    fun signedIn_profileListed_logOutFallsBackToFlights() {
        Servers.online()
        FlightLogSyncTest.signUpAndIn(Servers.uniqueEmail(), syncFlightData = false)
        val myParrot = open(MyParrotMenu.PROFILE)
        assertEquals(3, myParrot.menuSize())
        assertTrue(myParrot.page() is MyParrotProfileFragment)

        Servers.click(myParrot.findViewById(R.id.myparrot_profile_logout_button))
        ShadowLooper.idleMainLooper()
        assertFalse(AuthenticationManager.isAuthenticated)
        assertEquals(2, myParrot.menuSize())
        assertTrue(myParrot.page() is MyParrotFlightsFragment)
        assertEquals(View.VISIBLE, myParrot.findViewById<View>(R.id.myparrot_menu_login_button).visibility)
    }
}

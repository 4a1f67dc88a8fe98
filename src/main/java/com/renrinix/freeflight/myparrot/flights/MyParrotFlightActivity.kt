/*
 * Screen for one recorded flight, chosen by the uuid put in its intent by newIntent. initData
 * looks the run up in AcademyManager and closes the screen if the run isn't found. Otherwise it
 * builds the top bar and attaches a non-swipeable pager whose tabs come from
 * MyParrotFlightPagerAdapter. The fragments read flight from this activity, so it must be set
 * before they initialise. The favourite button toggles the run's uuid in MyParrotPrefs. The share
 * button is shown only on the first three tabs and forwards to the fragment registered for the
 * current page.
 */
package com.renrinix.freeflight.myparrot.flights

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.view.ViewCompat
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.tabs.TabLayout
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.academy.run.RunInformation
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.commons.view.CustomSwipeViewPager
import com.renrinix.freeflight.prefs.MyParrotPrefs
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

class MyParrotFlightActivity : AbsActivity(), TabLayout.OnTabSelectedListener {

    @BindView(R.id.myparrot_flight_title)
    lateinit var titleView: TextView

    @BindView(R.id.myparrot_flight_fav)
    lateinit var favView: ImageButton

    @BindView(R.id.myparrot_flight_share)
    lateinit var shareView: ImageButton

    @BindView(R.id.myparrot_flight_viewPager)
    lateinit var viewPager: CustomSwipeViewPager

    @BindView(R.id.myparrot_flight_tabLayout)
    lateinit var tabView: TabLayout

    @BindView(R.id.myparrot_flight_topbar)
    lateinit var topBarView: ViewGroup

    /**
     * Set in initData. It stays uninitialised when the uuid is unknown, but the activity is
     * finishing in that case.
     */
    lateinit var flight: RunInformation

    /**
     * Both lazies are created on first use without synchronisation.
     */
    private val myParrotPrefs: MyParrotPrefs by lazy(LazyThreadSafetyMode.NONE) {
        MyParrotPrefs(this)
    }

    private val flightPagerAdapter: MyParrotFlightPagerAdapter by lazy(LazyThreadSafetyMode.NONE) {
        MyParrotFlightPagerAdapter(this, supportFragmentManager)
    }

    override fun getLayoutResId(): Int? {
        return R.layout.activity_flight_myparrot
    }

    override fun initData() {
        val uuid = intent.getStringExtra(EXTRA_UUID)
        // If no run matches, the activity finishes and returns early, so the top bar and pager are
        // never set up.
        AcademyManager.getRunInformation(uuid)?.let {
            flight = it
        } ?: run {
            finish()
            return
        }

        setupTopBar()

        viewPager.setScrollable(false)
        viewPager.setSmoothScroller()
        viewPager.adapter = flightPagerAdapter
        tabView.addOnTabSelectedListener(this)
        tabView.setupWithViewPager(viewPager)
    }

    private fun setupTopBar() {
        ViewCompat.setTranslationZ(topBarView, 2f)
        // Passes the skeleton "Hm" for 24-hour clocks and "hm" for 12-hour clocks.
        // getBestDateTimePattern then orders and punctuates it for the default locale.
        val bestDate = android.text.format.DateFormat.is24HourFormat(this).let { is24HourFormat ->
            if (is24HourFormat) "Hm" else "hm"
        }
        val format = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), bestDate)
        val hourDateFormat = SimpleDateFormat(format, Locale.getDefault())

        // The run date is stored as fourteen digits, year through seconds. If the text doesn't
        // match, parse throws ParseException.
        val sourceFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val runDate = sourceFormat.parse(flight.runSummary.date)
        // The string resource takes two arguments: the long-form date first, then the time.
        val runTitle = String.format(
            getString(R.string.myparrot_flight_date_android),
            titleDateFormat.format(runDate),
            hourDateFormat.format(runDate)
        )
        titleView.text = runTitle

        favView.setImageResource(
            if (myParrotPrefs.isFlightFavorite(flight.uuid))
                R.drawable.ic_favoris
            else
                R.drawable.ic_no_favoris
        )

        // Share starts hidden and is revealed only through onTabSelected.
        shareView.visibility = View.GONE
    }

    @OnClick(R.id.myparrot_flight_back)
    fun onBackClicked() {
        finish()
    }

    @OnClick(R.id.myparrot_flight_fav)
    fun onFavClicked() {
        // The icon and the stored favourite state are changed together, so each tap flips both.
        if (myParrotPrefs.isFlightFavorite(flight.uuid)) {
            favView.setImageResource(R.drawable.ic_no_favoris)
            myParrotPrefs.deleteFlightFavorite(flight.uuid)
        } else {
            favView.setImageResource(R.drawable.ic_favoris)
            myParrotPrefs.addFlightFavorite(flight.uuid)
        }
    }

    @OnClick(R.id.myparrot_flight_share)
    fun onShareClicked() {
        flightPagerAdapter.getRegisteredFragment(viewPager.currentItem).onShareClicked()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab gives a null position, and null isn't in 0..2, so share is hidden. Positions
        // 0, 1 and 2 show it, and any later tab hides it.
        val isVisible = tab?.position in 0..2
        shareView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    companion object {
        private const val EXTRA_UUID = "extra_uuid"

        /**
         * Built once, when the class is first loaded, with the locale in effect at that moment.
         */
        private val titleDateFormat: DateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault())

        /**
         * The uuid travels as the EXTRA_UUID extra that initData reads back.
         */
        fun newIntent(context: Context, uuid: String): Intent {
            val intent = Intent(context, MyParrotFlightActivity::class.java)
            intent.putExtra(EXTRA_UUID, uuid)
            return intent
        }
    }
}

/*
 * Drives the MyParrot menu screen: a RecyclerView of menu entries picks which child fragment fills
 * the content container, and the header and menu entries follow the login state. Authentication
 * changes arrive through the base class listener and profile changes through AcademyManager, both
 * live only while resumed. initData builds the adapter, applies the login state, then opens the
 * requested menu, and mCurrentMenu records the shown child so that repeating a selection does
 * nothing.
 */
package com.renrinix.freeflight.myparrot

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.bumptech.glide.signature.ObjectKey
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.academy.AcademyManager
import com.renrinix.freeflight.authentication.AuthenticationActivity
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.extensions.replaceFragment
import com.renrinix.freeflight.commons.util.ui.UIUtils
import com.renrinix.freeflight.myparrot.flights.MyParrotFlightsFragment
import com.renrinix.freeflight.myparrot.menu.MyParrotMenuAdapter
import com.renrinix.freeflight.myparrot.model.MyParrotMenu
import com.renrinix.freeflight.myparrot.model.MyParrotMenuItem
import com.renrinix.freeflight.myparrot.personaldata.MyParrotDataFragment
import com.renrinix.freeflight.myparrot.profile.MyParrotProfileFragment
import com.renrinix.freeflight.myparrot.statistics.MyParrotStatisticsFragment
import com.renrinix.freeflight.util.Constants
import com.renrinix.freeflight.academy.client.AcademyModule

class MyParrotFragment : AbsMyParrotFragment(), MyParrotMenuAdapter.MenuListener, AcademyManager.Listener {

    companion object {

        private const val EXTRA_MENU = "extra_myparrot_menu"

        /**
         * The menu travels as its ordinal, so initData maps it back through MyParrotMenu.values()
         * in the same enum order.
         */
        fun newInstance(menu: MyParrotMenu): MyParrotFragment {
            val args = Bundle()
            args.putInt(EXTRA_MENU, menu.ordinal)

            return MyParrotFragment().apply {
                arguments = args
            }
        }
    }

    @BindView(R.id.myparrot_menu_list_view)
    lateinit var menuListView: RecyclerView

    @BindView(R.id.myparrot_menu_app_version_text)
    lateinit var appVersion: TextView

    @BindView(R.id.myparrot_header_avatar)
    lateinit var userAvatar: ImageView

    @BindView(R.id.myparrot_header_title)
    lateinit var menuTitle: TextView

    @BindView(R.id.myparrot_menu_login_label)
    lateinit var loginTitle: TextView

    @BindView(R.id.myparrot_menu_login_button)
    lateinit var loginButton: Button

    @BindView(R.id.myparrot_root)
    lateinit var rootView: ViewGroup

    /**
     * Menu whose child fragment is shown; null until the first onMenuSelected, which lets the
     * logged-out fallback skip the initial pass.
     */
    private var mCurrentMenu: MyParrotMenu? = null

    private lateinit var mMenuAdapter: MyParrotMenuAdapter

    override fun initData() {
        super.initData()

        // The adapter must exist before onAuthenticationChanged below, which fills it.
        mMenuAdapter = MyParrotMenuAdapter(requireContext())
        mMenuAdapter.setOnMenuSelectedListener(this)
        menuListView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        menuListView.adapter = mMenuAdapter

        appVersion.text = Constants.appName

        // No arguments give MY_FLIGHTS; a stored ordinal such as 2 is looked up as values()[2].
        val menu = arguments?.let {
            val ordinal = it.getInt(EXTRA_MENU, MyParrotMenu.MY_FLIGHTS.ordinal)
            MyParrotMenu.values()[ordinal]
        } ?: MyParrotMenu.MY_FLIGHTS

        // On the UI thread runOnUiThread runs its block at once, so the menu list matches the
        // login state before the selection below marks an entry.
        onAuthenticationChanged()
        onMenuSelected(menu)
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause so profile changes reach only a resumed fragment.
        AcademyManager.registerListener(this)
    }

    override fun onPause() {
        super.onPause()
        AcademyManager.unregisterListener(this)
    }

    private fun updateAvatar() {
        // With no profile the avatar view is left as it is. The modification date as Glide
        // signature gives a new cache key whenever the profile changes, so a new avatar under the
        // same path is fetched again.
        AcademyManager.profile?.let { profile ->
            GlideApp.with(this)
                    .load("${AcademyModule.ACADEMY_AVATAR_PATH}${profile.avatar}")
                    .signature(ObjectKey(profile.modificationDate.toString()))
                    .into(userAvatar)
        }
    }

    override fun onMenuSelected(menu: MyParrotMenu) {
        // Re-selecting the shown menu does nothing, so tapping PROFILE twice replaces the
        // container only once.
        if(mCurrentMenu != menu) {

            val fragment = when(menu) {
                MyParrotMenu.MY_FLIGHTS -> MyParrotFlightsFragment()
                MyParrotMenu.STATISTICS -> MyParrotStatisticsFragment()
                MyParrotMenu.PROFILE -> MyParrotProfileFragment()
                MyParrotMenu.DATA_CONFIDENTIALITY -> MyParrotDataFragment()
            }

            // The adapter highlight and mCurrentMenu are updated before the swap so both agree
            // with the child that replaceFragment shows.
            mMenuAdapter.setSelected(menu)
            mCurrentMenu = menu

            replaceFragment(R.id.myparrot_fragment_layout, fragment)
        }
    }

    override fun onFlightListChanged() {

    }

    override fun onAuthenticationChanged() {
        // View updates run on the main thread whatever thread calls this; with no activity
        // attached the update is skipped.
        activity?.runOnUiThread {
            when {
                // Logged in: the header shows the academy id and avatar, the login prompt hides,
                // and the profile entry joins the menu.
                AuthenticationManager.isAuthenticated -> {
                    menuTitle.text = AuthenticationManager.userProfile.academyId
                    userAvatar.visibility = View.VISIBLE

                    loginTitle.visibility = View.GONE
                    loginButton.visibility = View.GONE

                    mMenuAdapter.populate(listOf(
                            MyParrotMenuItem(MyParrotMenu.MY_FLIGHTS, R.string.myparrot_flights_title),
                            MyParrotMenuItem(MyParrotMenu.PROFILE, R.string.myparrot_profile_title),
                            MyParrotMenuItem(MyParrotMenu.DATA_CONFIDENTIALITY, R.string.myparrot_data_title)))

                    updateAvatar()

                    mMenuAdapter.notifyDataSetChanged()
                }
                else -> {
                    // Logged out: the header shows the disconnected title, the login prompt
                    // appears, and the menu keeps only flights and data.
                    menuTitle.setText(R.string.myparrot_disconnected_title)
                    userAvatar.visibility = View.GONE

                    loginTitle.visibility = View.VISIBLE
                    loginButton.visibility = View.VISIBLE

                    mMenuAdapter.populate(listOf(
                            MyParrotMenuItem(MyParrotMenu.MY_FLIGHTS, R.string.myparrot_flights_title),
                            MyParrotMenuItem(MyParrotMenu.DATA_CONFIDENTIALITY, R.string.myparrot_data_title)
                    ))

                    // A menu that is not available while logged out falls back to the flights list
                    if(mCurrentMenu != null && !listOf(MyParrotMenu.MY_FLIGHTS, MyParrotMenu.DATA_CONFIDENTIALITY).contains(mCurrentMenu)) {
                        // For example, a PROFILE view open at logout is replaced by the flights
                        // list and its entry is marked.
                        onMenuSelected(MyParrotMenu.MY_FLIGHTS)
                    } else {
                        mMenuAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    @OnClick(R.id.myparrot_menu_back_button)
    fun closeMyParrot() {
        activity?.finish()
    }

    @OnClick(R.id.myparrot_menu_login_button)
    fun loginMyParrot() {
        context?.let {
            // Without a connection the login screen is not opened; a snackbar on the root view
            // asks the user to connect instead.
            if(FF6Application.isInternetAvailable()) {
                it.startActivity(AuthenticationActivity.newIntent(it))
            } else {
                UIUtils.showConnectToInternetSnackbar(rootView)
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_myparrot

    /**
     * Reloads the avatar whenever AcademyManager reports a profile change.
     */
    override fun onProfileChanged() {
        updateAvatar()
    }
}

/*
 * Shows the flight-data sharing choice with a privacy-policy link and reports the user's answer to
 * a listener. The listener is the parent fragment, or else the host activity, if it implements
 * DataSyncListener. Otherwise the accept and refuse buttons have no effect.
 */
package com.renrinix.freeflight.authentication.registration

import android.content.Context
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.text.LinkDecorator
import com.renrinix.freeflight.commons.util.WebUrlBuilder

class AccountDataSyncFragment : AbsFragment() {

    @BindView(R.id.customer_services_link)
    lateinit var learnMore: TextView

    private var listener: DataSyncListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_account_data_sync
    }

    override fun initData() {
        initWebLinks()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        var parent: Any? = parentFragment
        // If a parent fragment exists but is not a DataSyncListener, the activity is not
        // consulted.
        parent = if (parent != null) parent else activity
        if (parent is DataSyncListener)
            listener = parent
    }

    private fun initWebLinks() {
        // The link is added only while the fragment has an activity. The privacy-policy URL comes
        // from WebUrlBuilder.
        this.activity?.let {
            LinkDecorator(it).addLink(learnMore, getString(R.string.data_confidentally_body_personnalized_informations_learn_more), WebUrlBuilder.buildPrivacyPolicyUrl())
        }
    }


    @OnClick(R.id.accept_share_flight_data)
    fun acceptSharingData(){
        // Accepting reports true and refusing reports false. The listener decides what happens
        // next.
        listener?.onFlightDataSyncEnabled(true)
    }

    @OnClick(R.id.refuse_share_flight_data)
    fun refuseSharingData(){
        listener?.onFlightDataSyncEnabled(false)
    }


    @OnClick(R.id.data_sync_back_button)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    interface DataSyncListener {
        fun onFlightDataSyncEnabled(enabled: Boolean)
    }

    companion object {
        fun newInstance(): AccountDataSyncFragment {
            return AccountDataSyncFragment()
        }
    }
}

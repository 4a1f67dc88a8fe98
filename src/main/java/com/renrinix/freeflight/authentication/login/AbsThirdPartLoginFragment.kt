/*
 * Provides the shared base for third-party login screens. A subclass names its network and starts
 * its login in startNetworkLogin, which initData calls, then reports results through listener,
 * which onAttach takes from the parent fragment or the hosting activity. When a network user has
 * no linked account, subclasses call createAccount, which looks up an academy id and then hands
 * the profile to the listener.
 */
package com.renrinix.freeflight.authentication.login

import android.content.Context
import com.renrinix.freeflight.FF6Application
import com.renrinix.freeflight.R
import com.renrinix.freeflight.authentication.AuthenticationListener
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsFragment
import com.renrinix.freeflight.commons.extensions.toast

abstract class AbsThirdPartLoginFragment : AbsFragment() {

    protected abstract val supportedThirdPartNetwork: SupportedNetwork

    interface NetworkAccountListener : AuthenticationListener {

        fun onThirdPartAccountCreation(
            networkId: String,
            network: SupportedNetwork,
            email: String,
            password: String,
            firstName: String,
            lastName: String,
            academyId: String,
            birthday: String = ""
        )

    }

    /**
     * Stays null unless onAttach finds a host implementing NetworkAccountListener; until then
     * every listener?. call elsewhere is skipped silently.
     */
    var listener: NetworkAccountListener? = null

    override fun initData() {
        startNetworkLogin()
    }

    protected abstract fun startNetworkLogin()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority and the activity is only tried when there is no
        // parent fragment, so a parent that does not implement the interface leaves the listener
        // unset.
        var listener: Any? = parentFragment
        if (listener == null) {
            listener = activity
        }
        if (listener is NetworkAccountListener) {
            this.listener = listener
        }
    }

    protected fun createAccount(
        id: String?,
        email: String?,
        firstName: String?,
        lastName: String?,
        birthday: String = ""
    ) {
        // Rejects the literal text "null" as well as real null, so the string templates below
        // never produce "null".
        if (listOf(id, email, firstName, lastName).any { it == null || it == "null" }) {
            showGenericError()
            return
        } else if (FF6Application.isInternetAvailable()) {
            // The lookup key is first and last name joined with no separator, e.g. "Ann" and "Lee"
            // give "AnnLee"; the network id is then passed both as networkId and in the password
            // position.
            AuthenticationManager.doesAcademyIdExist("${firstName}${lastName}", birthday) { _, academyParrotId ->
                listener?.onThirdPartAccountCreation(
                    "${id}", supportedThirdPartNetwork, "${email}", "${id}", "${firstName}", "${lastName}",
                    academyParrotId, birthday
                )
            }
        } else {
            showInternetError()
        }
    }

    protected fun showGenericError() {
        // Does nothing when the fragment has no context, so a detached fragment shows no message.
        context?.let {
            val error = it.getString(R.string.academy_error_generic)
            it.toast(error)
        }
    }

    protected fun showInternetError() {
        context?.let {
            val error = it.getString(R.string.connect_to_internet)
            it.toast(error)
        }
    }

    enum class SupportedNetwork {
        FACEBOOK,
        GOOGLE
    }

}

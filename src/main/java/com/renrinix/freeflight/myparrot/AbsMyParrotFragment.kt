/*
 * Base for MyParrot screens: it keeps the fragment registered as an AuthenticationManager listener
 * only while resumed, so authentication callbacks arrive only between onResume and onPause.
 */
package com.renrinix.freeflight.myparrot

import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.AbsFragment

abstract class AbsMyParrotFragment : AbsFragment(), AuthenticationManager.AuthenticationListener {

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        AuthenticationManager.registerAuthenticationListener(this)
    }

    override fun onPause() {
        AuthenticationManager.unregisterAuthenticationListener(this)
        super.onPause()
    }
}

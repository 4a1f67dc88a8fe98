/*
 * Callback pair signalling when reframing begins and when it ends.
 */
package com.renrinix.freeflight.piloting.reframing

interface ReframingListener {
    fun onReframingStart()
    fun onReframingStop()
}

/*
 * Sets up the expansion-file downloader service for this app: it names
 * ExpansionDownloaderAlarmReceiver as the alarm receiver, takes the licensing public key from
 * BillingManager.inAppKey, and returns a fixed salt array.
 */
package com.renrinix.freeflight.feature.expansion

import com.google.android.vending.expansion.downloader.impl.DownloaderService
import com.renrinix.freeflight.feature.inapp.billing.BillingManager

class ExpansionDownloaderService : DownloaderService() {

    companion object {
        private val SALT = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
    }

    override fun getAlarmReceiverClassName(): String =  ExpansionDownloaderAlarmReceiver::class.java.name

    override fun getPublicKey(): String =  BillingManager.inAppKey

    override fun getSALT(): ByteArray = SALT
}

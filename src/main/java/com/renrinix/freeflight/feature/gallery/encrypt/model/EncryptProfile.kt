/*
 * Named profile with a passphrase, a date and a list of couples, serializable so it can travel as
 * an intent extra.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.model

import java.io.Serializable
import java.util.Date

data class EncryptProfile(var name: String, val passphrase: String, var date: Date, var coupleList: List<EncryptCouple>) : Serializable

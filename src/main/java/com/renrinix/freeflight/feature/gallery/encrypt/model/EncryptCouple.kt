/*
 * Serializable pair of strings, kept in an EncryptProfile's couple list.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.model

import java.io.Serializable

data class EncryptCouple(val uidLuks: String, val piDrone: String): Serializable

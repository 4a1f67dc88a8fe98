/*
 * Value holder whose every field is nullable, with an Org nested inside.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

data class Aut (
    val org : Org?,
    val sub : String?,
    val typ : String?,
    val rol : ArrayList<String>?
)

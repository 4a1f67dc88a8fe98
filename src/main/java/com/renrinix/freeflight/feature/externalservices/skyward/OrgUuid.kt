/*
 * Unlike the other holders, act and acc are non-null, while rol may be null.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

data class OrgUuid (
    val act : String,
    val acc : String,
    val rol : ArrayList<String>?
)

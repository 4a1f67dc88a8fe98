/*
 * Wraps one nullable Aut, so callers reach Org through aut?.org.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

data class Bdy (
    val aut : Aut?
)

/*
 * Holds a nullable OrgUuid, adding one more null step below Aut.
 */
package com.renrinix.freeflight.feature.externalservices.skyward

data class Org (
    val orgUuid : OrgUuid?
)

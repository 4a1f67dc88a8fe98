/*
 * Names the four MyParrot menu entries, declared in this order.
 */
package com.renrinix.freeflight.myparrot.model

enum class MyParrotMenu {
    MY_FLIGHTS,
    STATISTICS,
    PROFILE,
    DATA_CONFIDENTIALITY
}

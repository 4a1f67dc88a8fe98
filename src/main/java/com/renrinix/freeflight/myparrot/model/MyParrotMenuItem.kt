package com.renrinix.freeflight.myparrot.model

/**
 * MyParrot Menu item
 */
data class MyParrotMenuItem(val menu: MyParrotMenu,
                            val titleRes: Int
)

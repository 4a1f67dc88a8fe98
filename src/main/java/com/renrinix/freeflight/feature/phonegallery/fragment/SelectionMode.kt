/*
 * Selection modes that AbsMediaFragment switches between through setSelectionMode.
 */
package com.renrinix.freeflight.feature.phonegallery.fragment

enum class SelectionMode {
    DEFAULT,
    CREATE,
    DELETE
}

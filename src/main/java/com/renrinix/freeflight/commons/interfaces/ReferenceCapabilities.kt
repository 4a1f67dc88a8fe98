/*
 * Contract for collecting Ref objects of any type and closing all of them at once.
 */
package com.renrinix.freeflight.commons.interfaces

import com.renrinix.drone.groundsdk.Ref

interface ReferenceCapabilities {
    fun closeAllRefs()
    fun addRef(ref: Ref<*>)
}

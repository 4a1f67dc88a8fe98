package com.renrinix.freeflight

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/** The drone SDK references a test's code takes, held as a screen holds them and closed together. */
class TestRefs : ReferenceCapabilities {
    private val all = mutableListOf<Ref<*>>()
    override fun addRef(ref: Ref<*>) { all.add(ref) }
    override fun closeAllRefs() { all.forEach { it.close() }; all.clear() }
}

package com.renrinix.freeflight.commons.extensions.gsdk.instrument

import com.renrinix.drone.groundsdk.Ref
import com.renrinix.drone.groundsdk.device.instrument.Instrument
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities

/**
 * Pick an instrument. Starts listening for component.
 *
 * @param instrumentClass the type of instrument to pick.
 * @param referenceCapabilities reference of application system to keep reference on.
 * @param observer         listener object this instrument ref will be bound to.
 *
 * @return instrument bound to this reference.
 */
fun <I : Instrument> Instrument.Provider?.getInstrument(instrumentClass: Class<I>,
                                                        referenceCapabilities: ReferenceCapabilities?,
                                                        observer: (I?) -> Unit): I? {

    // With no provider, or when the ref holds no instrument yet, observer(null) runs at once and
    // null is returned; later changes still reach the observer through the ref.
    return this?.getInstrument(instrumentClass, object : Ref.Observer<I> {
                override fun onChanged(value: I?) {
                    observer(value)
                }
            })
            ?.also { ref -> referenceCapabilities?.addRef(ref) }
            ?.get()
            ?: observer(null).let { null }
}

/*
 * Checks a stream's state; any state besides STARTED and STOPPED makes both checks false.
 */
package com.renrinix.freeflight.commons.extensions.gsdk.stream

import com.renrinix.drone.groundsdk.stream.Stream

fun Stream.isStarted() = (state() == Stream.State.STARTED)
fun Stream.isStopped() = (state() == Stream.State.STOPPED)

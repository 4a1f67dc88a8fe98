/*
 * Combines the axis and button callbacks into one listener type.
 */
package com.renrinix.freeflight.util.device.remote.event

interface InputEventListener: AxisEventListener, ButtonEventListener

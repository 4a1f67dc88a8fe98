/*
 * Singleton that, while grabbed, registers with SkyControllerEventListener for the left slider
 * axis of both gamepad models and receives their button and axis events. grabInputs adds the
 * listener, and releaseInputs and onPause both remove it. Pausing therefore drops the
 * subscription, and grabInputs must be called again after resume.
 */
package com.renrinix.freeflight.map

import com.renrinix.drone.groundsdk.device.peripheral.SkyController3Gamepad
import com.renrinix.drone.groundsdk.device.peripheral.SkyControllerUaGamepad
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.AxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontroller3.ButtonEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.AxisEvent as UaAxisEvent
import com.renrinix.drone.groundsdk.device.peripheral.gamepad.skycontrollerua.ButtonEvent as UaButtonEvent
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.util.device.remote.SkyControllerEventListener
import com.renrinix.freeflight.util.device.remote.SkyControllerGamepad
import com.renrinix.freeflight.util.device.remote.event.InputEventListener

object RemoteControlAltitudeController : LifeCycleObserver, InputEventListener {

	/**
	 * One Axis entry pairs the UA and SkyController 3 left slider, so a single filter covers
	 * either controller.
	 */
	private val altitudeAxes = setOf(
			SkyControllerGamepad.Axis(SkyControllerUaGamepad.Axis.LEFT_SLIDER, SkyController3Gamepad.Axis.LEFT_SLIDER))

	override fun onCreate() {
		super.onCreate()
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()
	}

	override fun onPause() {
		SkyControllerEventListener.removeInputListener(this)
	}

	fun grabInputs() {
		SkyControllerEventListener.addInputListener(this, altitudeAxes)
	}

	fun releaseInputs() {
		SkyControllerEventListener.removeInputListener(this)
	}

	override fun onButtonPressed(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) {
		// Both events are matched separately, and a null for either falls to else.
		when (buttonSC3Event) {
			ButtonEvent.LEFT_SLIDER_DOWN, ButtonEvent.LEFT_SLIDER_UP -> {
			}
			else -> {}
		}

		when (buttonUaEvent) {
			UaButtonEvent.LEFT_SLIDER_DOWN, UaButtonEvent.LEFT_SLIDER_UP -> {

			}
			else -> {}


		}
	}

	override fun onButtonReleased(buttonSC3Event: ButtonEvent?, buttonUaEvent: UaButtonEvent?) {
		when (buttonSC3Event) {
			ButtonEvent.LEFT_SLIDER_DOWN, ButtonEvent.LEFT_SLIDER_UP -> {
			}
			else -> {}

		}

		when (buttonUaEvent) {
			UaButtonEvent.LEFT_SLIDER_DOWN, UaButtonEvent.LEFT_SLIDER_UP -> {

			}
			else -> {}

		}
	}

	override fun onAxisEvent(sC3Event: AxisEvent?, uaEvent: UaAxisEvent?, value: Int) {
	}
}

/*
 * Compile-time constants for autonomous flight plans, mostly grouped as minimum, maximum and
 * default values for speed, rotation and tilt.
 */
package com.renrinix.freeflight.flightplan

object FlightPlanConstants {

	/**
	 * The first-waypoint speed of 6 is above the default of 5, and both fall within the horizontal
	 * range of 1 to 11.
	 */
	const val AUTONOMOUS_FLIGHT_FIRST_WP_SPEED = 6f

	const val AUTONOMOUS_FLIGHT_DEFAULT_SPEED = 5f
	/**
	 * Vertical speed depends on direction: downward travel uses 2, half the upward value of 4.
	 */
	const val AUTONOMOUS_FLIGHT_DOWNWARDS_SPEED = 2f
	const val AUTONOMOUS_FLIGHT_UPWARDS_SPEED = 4f

	const val AUTONOMOUS_FLIGHT_RUNWAY_MIN = 0f
	const val AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MIN = 1f
	const val AUTONOMOUS_FLIGHT_HORIZONTAL_SPEED_MAX = 11f
	const val AUTONOMOUS_FLIGHT_ROTATION_SPEED_MIN = 1f
	const val AUTONOMOUS_FLIGHT_ROTATION_SPEED_MAX = 180f
	const val AUTONOMOUS_FLIGHT_ROTATION_SPEED_DEFAULT = 30f
	const val AUTONOMOUS_FLIGHT_LANDING_SPEED = 1.1f
	const val AUTONOMOUS_FLIGHT_ALTITUDE_DEFAULT = 3f
	const val AUTONOMOUS_FLIGHT_TAKE_OFF_TIME = 3f

	/**
	 * The tilt range is symmetric about its default of 0, running from -90 to 90.
	 */
	const val AUTONOMOUS_FLIGHT_TILT_ANGLE_MIN = -90f
	const val AUTONOMOUS_FLIGHT_TILT_ANGLE_MAX = 90f
	const val AUTONOMOUS_FLIGHT_TILT_ANGLE_DEFAULT = 0f
	const val AUTONOMOUS_FLIGHT_TILT_SPEED_MIN = 1f
	const val AUTONOMOUS_FLIGHT_TILT_SPEED_MAX = 180f
	const val AUTONOMOUS_FLIGHT_TILT_SPEED_DEFAULT = 10f

	/**
	 * Progressive course is on by default and landing on the last point is off.
	 */
	const val PROGRESSIVE_COURSE_DEFAULT_VALUE = true
	const val LANDING_ON_LAST_DEFAULT_VALUE = false
}

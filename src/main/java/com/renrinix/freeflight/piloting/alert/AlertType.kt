/*
 * Gives each piloting alert a fixed set of display data: a severity level, a category, and four
 * Android resource ids for the icon, title, message and action label. Nothing here computes a
 * value; code that shows an alert reads the six vals off the constant and loads the referenced
 * resources. The constants come in four blocks whose name prefix always matches the level passed,
 * CRITICAL, then WARNING, INFO and VERBOSE. Since enum ordinals follow declaration order, moving a
 * constant changes its ordinal and its position in values(). Arguments are positional, so swapping
 * the four Int ids compiles silently but shows the wrong resource.
 */
package com.renrinix.freeflight.piloting.alert

import com.renrinix.freeflight.R

/**
 * Type correspond to an icon to display and a text corresponding to the reason
 */
enum class AlertType(val level: AlertLevel,
					 val category: AlertCategory,
					 val drawableRes: Int,
					 val titleRes: Int,
					 val messageRes: Int,
					 val actionRes: Int) {

	/**
	 * Passes 0 as the drawable id, which Android treats as no resource (ID_NULL), so this alert
	 * has no icon; only the message id is not the shared common_empty resource.
	 */
	CRITICAL_VCAM_UNPLUGGED(AlertLevel.CRITICAL, AlertCategory.COMPONENT_VCAM, 0,
						  R.string.common_empty, R.string.piloting_alert_vertical_cam_failure,
						  R.string.common_empty),

    /**
     * The two take-off temperature alerts share category, title and action, and differ only in the
     * hot or cold icon and the matching take-off message.
     */
    CRITICAL_TAKE_OFF_TOO_HIGH_BATTERY_TEMP(AlertLevel.CRITICAL, AlertCategory.BATTERY_DRONE,
                                            R.drawable.ic_temperature_too_hot,
                                            R.string.piloting_alert_title_battery_temperature,
                                            R.string.piloting_alert_content_take_off_critical_battery_too_hot,
                                            R.string.common_empty),
    CRITICAL_TAKE_OFF_TOO_LOW_BATTERY_TEMP(AlertLevel.CRITICAL, AlertCategory.BATTERY_DRONE,
                                           R.drawable.ic_temperature_too_cold,
                                           R.string.piloting_alert_title_battery_temperature,
                                           R.string.piloting_alert_content_take_off_critical_battery_too_cold,
                                           R.string.common_empty),

	/**
	 * In flight, as opposed to at take-off; it keeps the cold icon and the shared battery
	 * temperature title but uses the in-flight critical_too_cold message.
	 */
	CRITICAL_TOO_LOW_BATTERY_TEMP(AlertLevel.CRITICAL, AlertCategory.BATTERY_DRONE,
								  R.drawable.ic_temperature_too_cold,
								  R.string.piloting_alert_title_battery_temperature,
								  R.string.piloting_alert_content_critical_too_cold,
								  R.string.common_empty),

	/**
	 * The four motor cutout constants share level, category, the 0 drawable and the motor_cutout
	 * title, and differ only in their message id: motor_error_mosfet here, then the generic cutout
	 * message, motor_error_temperature and motor_error_battery_voltage.
	 */
	CRITICAL_MOTOR_CUTOUT_BROKEN(AlertLevel.CRITICAL, AlertCategory.COMPONENT_MOTOR, 0,
								 R.string.piloting_alert_title_motor_cutout,
								 R.string.motor_error_mosfet, R.string.common_empty),
	CRITICAL_MOTOR_CUTOUT(AlertLevel.CRITICAL, AlertCategory.COMPONENT_MOTOR, 0,
						  R.string.piloting_alert_title_motor_cutout,
						  R.string.piloting_alert_content_motor_cutout, R.string.common_empty),
	CRITICAL_MOTOR_CUTOUT_TEMPERATURE(AlertLevel.CRITICAL, AlertCategory.COMPONENT_MOTOR, 0,
									  R.string.piloting_alert_title_motor_cutout,
									  R.string.motor_error_temperature, R.string.common_empty),
    CRITICAL_MOTOR_CUTOUT_POWER(AlertLevel.CRITICAL, AlertCategory.COMPONENT_MOTOR, 0,
                                R.string.piloting_alert_title_motor_cutout,
                                R.string.motor_error_battery_voltage, R.string.common_empty),

    /**
     * Every text id is common_empty and the drawable is 0, so this constant carries nothing to
     * display beyond its level and AUTO_LANDING category.
     */
    CRITICAL_FORCE_LANDING_FLY_AWAY(AlertLevel.CRITICAL, AlertCategory.AUTO_LANDING, 0,
                                    R.string.common_empty,
                                    R.string.common_empty,
                                    R.string.common_empty),
	/**
	 * Shares icon and auto_landing message with the next constant; only the title differs,
	 * critical_battery_level here against performance for the temperature case.
	 */
	CRITICAL_FORCE_LANDING_LOW_BATTERY(AlertLevel.CRITICAL, AlertCategory.AUTO_LANDING,
									   R.drawable.piloting_top_bar_icon_drone_battery,
									   R.string.piloting_alert_title_critical_battery_level,
									   R.string.piloting_alert_content_auto_landing,
									   R.string.common_empty),
	CRITICAL_FORCE_LANDING_TEMP_HIGH(AlertLevel.CRITICAL, AlertCategory.AUTO_LANDING,
									 R.drawable.piloting_top_bar_icon_drone_battery,
									 R.string.piloting_alert_title_performance,
									 R.string.piloting_alert_content_auto_landing,
									 R.string.common_empty),

    /**
     * Same title and message as the forced landing alerts, but filed under BATTERY_DRONE rather
     * than AUTO_LANDING, and it is the only auto_landing message paired with a go_home action.
     */
    CRITICAL_TOO_HIGH_BATTERY_TEMP_RTH(AlertLevel.CRITICAL, AlertCategory.BATTERY_DRONE,
                                       R.drawable.ic_temperature_too_hot,
                                       R.string.piloting_alert_title_performance,
                                       R.string.piloting_alert_content_auto_landing,
                                       R.string.piloting_alert_action_go_home),
	/**
	 * Cold counterpart of the previous constant; the two differ only in the hot or cold
	 * temperature icon.
	 */
	CRITICAL_TOO_LOW_BATTERY_TEMP_RTH(AlertLevel.CRITICAL, AlertCategory.BATTERY_DRONE,
									  R.drawable.ic_temperature_too_cold,
									  R.string.piloting_alert_title_performance,
									  R.string.piloting_alert_content_auto_landing,
									  R.string.piloting_alert_action_go_home),

    /**
     * Both returning-home battery alerts offer a cancel action; this one explains that home can't
     * be reached, while the VERY_LOW variant below passes common_empty as its message.
     */
    CRITICAL_RETURNING_HOME_TOO_LOW_BATTERY(AlertLevel.CRITICAL, AlertCategory.RTH,
                                            R.drawable.piloting_menu_return_home,
                                            R.string.piloting_alert_title_returning_home,
                                            R.string.piloting_alert_content_cant_reach_home,
                                            R.string.piloting_alert_action_cancel),
    CRITICAL_RETURNING_HOME_VERY_LOW_BATTERY(AlertLevel.CRITICAL, AlertCategory.RTH,
                                             R.drawable.piloting_menu_return_home,
                                             R.string.piloting_alert_title_returning_home,
                                             R.string.common_empty,
                                             R.string.piloting_alert_action_cancel),
    /**
     * Same icon and title as the three following very-low-battery alerts; category and action set
     * them apart: RTH with cancel here, AUTO_LANDING without action, then AUTO_LANDING with an
     * auto_landing action.
     */
    CRITICAL_VERY_LOW_BATTERY_WILL_RTH(AlertLevel.CRITICAL, AlertCategory.RTH,
                                       R.drawable.piloting_top_bar_icon_drone_battery,
                                       R.string.piloting_alert_title_very_low_battery,
                                       R.string.piloting_alert_content_low_battery_will_rth_android,
                                       R.string.piloting_alert_action_cancel),
    CRITICAL_VERY_LOW_BATTERY_WILL_LAND(AlertLevel.CRITICAL, AlertCategory.AUTO_LANDING,
                                        R.drawable.piloting_top_bar_icon_drone_battery,
                                        R.string.piloting_alert_title_very_low_battery,
                                        R.string.piloting_alert_content_low_battery_will_auto_land_android,
                                        R.string.common_empty),
    CRITICAL_VERY_LOW_BATTERY(AlertLevel.CRITICAL, AlertCategory.AUTO_LANDING,
                              R.drawable.piloting_top_bar_icon_drone_battery,
                              R.string.piloting_alert_title_very_low_battery,
                              R.string.piloting_alert_content_very_low_battery,
                              R.string.piloting_alert_action_auto_landing),
    /**
     * This and the next constant both offer go_home and differ only in message: cant_reach_home
     * here, may_not_reach_home below.
     */
    CRITICAL_TOO_LOW_BATTERY_TO_RTH(AlertLevel.CRITICAL, AlertCategory.RTH,
                                    R.drawable.piloting_top_bar_icon_drone_battery,
                                    R.string.piloting_alert_title_very_low_battery,
                                    R.string.piloting_alert_content_cant_reach_home,
                                    R.string.piloting_alert_action_go_home),
	CRITICAL_LOW_BATTERY_TO_RTH(AlertLevel.CRITICAL, AlertCategory.RTH,
								R.drawable.piloting_top_bar_icon_drone_battery,
								R.string.piloting_alert_title_very_low_battery,
								R.string.piloting_alert_content_may_not_reach_home,
								R.string.piloting_alert_action_go_home),
	/**
	 * Critical form of WARNING_CAMERA_ERROR: same icon and title, but the message id is the
	 * critical variant.
	 */
	CRITICAL_CAMERA_ERROR(AlertLevel.CRITICAL, AlertCategory.COMPONENT_CAMERA,
						  R.drawable.ic_preferences_camera,
						  R.string.piloting_alert_title_camera_error,
						  R.string.piloting_alert_content_camera_error_critical,
						  R.string.common_empty),
	/**
	 * The five critical Wi-Fi alerts share icon and very_poor_wifi title; this is the only one
	 * with common_empty as message and a cancel action, the other four offer go_home.
	 */
	CRITICAL_VERY_POOR_WIFI_RETURNING_HOME(AlertLevel.CRITICAL, AlertCategory.WIFI,
										   R.drawable.piloting_top_bar_icon_wifi_0,
										   R.string.piloting_alert_title_very_poor_wifi,
										   R.string.common_empty,
										   R.string.piloting_alert_action_cancel),
	CRITICAL_VERY_POOR_WIFI_WILL_RETURN_HOME(AlertLevel.CRITICAL, AlertCategory.WIFI,
											 R.drawable.piloting_top_bar_icon_wifi_0,
											 R.string.piloting_alert_title_very_poor_wifi,
											 R.string.piloting_alert_content_poor_wifi_will_rth,
											 R.string.piloting_alert_action_go_home),
	CRITICAL_VERY_POOR_WIFI_KEEP_DRONE_IN_SIGHT(AlertLevel.CRITICAL, AlertCategory.WIFI,
												R.drawable.piloting_top_bar_icon_wifi_0,
												R.string.piloting_alert_title_very_poor_wifi,
												R.string.piloting_alert_content_poor_wifi_keep_drone_in_view,
												R.string.piloting_alert_action_go_home),
	CRITICAL_VERY_POOR_WIFI_AIRPLANE_MODE(AlertLevel.CRITICAL, AlertCategory.WIFI,
										  R.drawable.piloting_top_bar_icon_wifi_0,
										  R.string.piloting_alert_title_very_poor_wifi,
										  R.string.piloting_alert_content_poor_wifi_turn_on_airplane_mode,
										  R.string.piloting_alert_action_go_home),
	CRITICAL_VERY_POOR_WIFI_STRONG_INTERFERENCE(AlertLevel.CRITICAL, AlertCategory.WIFI,
												R.drawable.piloting_top_bar_icon_wifi_0,
												R.string.piloting_alert_title_very_poor_wifi,
												R.string.piloting_alert_content_wifi_very_strong_interferences,
												R.string.piloting_alert_action_go_home),
	/**
	 * GPS alerts under CONDITIONS share the GPS icon and weak_gps_signal title; this one and
	 * CRITICAL_NO_GPS differ only in the message.
	 */
	CRITICAL_NO_GPS_TOO_DARK(AlertLevel.CRITICAL, AlertCategory.CONDITIONS,
							 R.drawable.piloting_alert_gps_icon,
							 R.string.piloting_alert_title_weak_gps_signal,
							 R.string.piloting_alert_content_too_dark_to_stabilize,
							 R.string.common_empty),
	CRITICAL_NO_GPS(AlertLevel.CRITICAL, AlertCategory.CONDITIONS,
					R.drawable.piloting_alert_gps_icon,
					R.string.piloting_alert_title_weak_gps_signal,
					R.string.piloting_alert_content_no_gps,
					R.string.common_empty),
	/**
	 * Uses its own CONDITIONS_WIND category, not CONDITIONS, and the generic ic_drone icon.
	 */
	CRITICAL_TOO_MUCH_WIND(AlertLevel.CRITICAL, AlertCategory.CONDITIONS_WIND,
						   R.drawable.ic_drone,
						   R.string.piloting_alert_title_too_much_wind,
						   R.string.piloting_alert_content_too_much_wind,
						   R.string.common_empty),

    /**
     * Each MPP and device battery pair, here and in the WARNING block, is identical except for the
     * action: RTH_AVAILABLE offers go_home, RTH_NOT_AVAILABLE passes common_empty.
     */
    CRITICAL_LOW_MPP_BATTERY_RTH_AVAILABLE(AlertLevel.CRITICAL, AlertCategory.BATTERY_MPP,
                                           R.drawable.ic_controller_battery,
                                           R.string.piloting_alert_title_very_low_battery,
                                           R.string.piloting_alert_content_very_low_battery_controller,
                                           R.string.piloting_alert_action_go_home),
    CRITICAL_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE(AlertLevel.CRITICAL, AlertCategory.BATTERY_MPP,
                                                R.drawable.ic_controller_battery,
                                                R.string.piloting_alert_title_very_low_battery,
                                                R.string.piloting_alert_content_very_low_battery_controller,
                                                R.string.common_empty),

    /**
     * Device battery variants use the phone battery icon and the phone-specific very_low_battery
     * message; otherwise they mirror the MPP pair above.
     */
    CRITICAL_LOW_DEVICE_BATTERY_RTH_AVAILABLE(AlertLevel.CRITICAL, AlertCategory.BATTERY_DEVICE,
                                              R.drawable.piloting_top_bar_icon_phone_battery,
                                              R.string.piloting_alert_title_very_low_battery,
                                              R.string.piloting_alert_content_very_low_battery_phone,
                                              R.string.piloting_alert_action_go_home),
    CRITICAL_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE(AlertLevel.CRITICAL, AlertCategory.BATTERY_DEVICE,
                                                  R.drawable.piloting_top_bar_icon_phone_battery,
                                                  R.string.piloting_alert_title_very_low_battery,
                                                  R.string.piloting_alert_content_very_low_battery_phone,
                                                  R.string.common_empty),

	/**
	 * No icon (drawable 0); the strong_imu_saturation title and message separate it from
	 * WARNING_IMU_SATURATION.
	 */
	CRITICAL_IMU_SATURATION(AlertLevel.CRITICAL, AlertCategory.IMU_SATURATION, 0,
							R.string.piloting_alert_title_strong_imu_saturation,
							R.string.piloting_alert_content_strong_imu_saturation,
							R.string.common_empty),
	/**
	 * Both SD card alerts share icon and title, with full or too_slow as the only difference.
	 */
	CRITICAL_SD_FULL(AlertLevel.CRITICAL, AlertCategory.SD_CARD, R.drawable.ic_sd_card,
					 R.string.piloting_alert_title_sd_card,
					 R.string.piloting_alert_content_sd_card_full,
					 R.string.common_empty),
	CRITICAL_SD_TOO_SLOW(AlertLevel.CRITICAL, AlertCategory.SD_CARD, R.drawable.ic_sd_card,
						 R.string.piloting_alert_title_sd_card,
						 R.string.piloting_alert_content_sd_card_too_slow,
						 R.string.common_empty),
	/**
	 * Altitude and distance geofence alerts each have their own top-bar icon and title but share
	 * the geofence_reach message and have no action.
	 */
	CRITICAL_GEOFENCING_ALTITUDE(AlertLevel.CRITICAL, AlertCategory.GEOFENCE,
								 R.drawable.piloting_top_bar_icon_altitude,
								 R.string.piloting_alert_title_altitude_reach,
								 R.string.piloting_alert_content_geofence_reach,
								 R.string.common_empty),
	CRITICAL_GEOFENCING_DISTANCE(AlertLevel.CRITICAL, AlertCategory.GEOFENCE,
								 R.drawable.piloting_top_bar_icon_distance,
								 R.string.piloting_alert_title_distance_reach,
								 R.string.piloting_alert_content_geofence_reach,
								 R.string.common_empty),
	/**
	 * The combined case passes 0 for the drawable instead of either single icon, keeping only its
	 * own title and the shared message.
	 */
	CRITICAL_GEOFENCING_DISTANCE_AND_ALTITUDE(AlertLevel.CRITICAL, AlertCategory.GEOFENCE, 0,
											  R.string.piloting_alert_title_altitude_distance_reach,
											  R.string.piloting_alert_content_geofence_reach,
											  R.string.common_empty),
	/**
	 * Follow alerts with a GPS cause are the only ANIMATIONS constants in this block with an icon
	 * and a real title; this one uses the phone title, FOLLOW_GPS_DRONE_SIGNAL_LOST the drone
	 * title.
	 */
	CRITICAL_FOLLOW_GPS_PHONE_SIGNAL_LOST(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS,
										  R.drawable.piloting_alert_gps_icon,
										  R.string.piloting_alert_title_phone,
										  R.string.piloting_alert_content_gps_phone_signal_lost,
										  R.string.common_empty),
	/**
	 * These four follow alerts pass 0 and common_empty for icon, title and action, so the message
	 * id is all that tells them apart; the too_close, too_low and too_far_away messages reappear
	 * in the VERBOSE block.
	 */
	CRITICAL_FOLLOW_TARGET_TOO_CLOSE(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS, 0,
									 R.string.common_empty,
									 R.string.piloting_alert_content_target_too_close,
									 R.string.common_empty),
	CRITICAL_FOLLOW_TARGET_TOO_FAR(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS, 0,
								   R.string.common_empty, R.string.piloting_alert_content_subject_far_away,
								   R.string.common_empty),
	CRITICAL_FOLLOW_DRONE_TOO_FAR(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS, 0,
								  R.string.common_empty,
								  R.string.piloting_alert_content_drone_too_far_away,
								  R.string.common_empty),
	CRITICAL_FOLLOW_DRONE_TOO_LOW(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS, 0,
								  R.string.common_empty, R.string.piloting_alert_content_drone_too_low,
								  R.string.common_empty),
	CRITICAL_FOLLOW_GPS_DRONE_SIGNAL_LOST(AlertLevel.CRITICAL, AlertCategory.ANIMATIONS,
										  R.drawable.piloting_alert_gps_icon,
										  R.string.piloting_alert_title_drone,
										  R.string.piloting_alert_content_gps_drone_signal_lost,
										  R.string.common_empty),
	/**
	 * Shares the heading_lock_ko title with WARNING_MAGNETOMETER; the warning variant passes
	 * common_empty for its message while this one names a message id.
	 */
	CRITICAL_MAGNETOMETER(AlertLevel.CRITICAL, AlertCategory.MAGNETOMETER, 0,
						  R.string.piloting_alert_title_heading_lock_ko,
						  R.string.piloting_alert_content_no_gps,
						  R.string.common_empty),
	/**
	 * Low, not very low: title and message are the plain low_battery resources, with the same
	 * go_home versus common_empty action split as the critical pairs.
	 */
	WARNING_LOW_MPP_BATTERY_RTH_AVAILABLE(AlertLevel.WARNING, AlertCategory.BATTERY_MPP,
                                          R.drawable.ic_controller_battery,
                                          R.string.piloting_alert_title_low_battery,
                                          R.string.piloting_alert_content_low_battery,
                                          R.string.piloting_alert_action_go_home),
    WARNING_LOW_MPP_BATTERY_RTH_NOT_AVAILABLE(AlertLevel.WARNING, AlertCategory.BATTERY_MPP,
                                               R.drawable.ic_controller_battery,
                                               R.string.piloting_alert_title_low_battery,
                                               R.string.piloting_alert_content_low_battery,
                                                R.string.common_empty),

    WARNING_LOW_DEVICE_BATTERY_RTH_AVAILABLE(AlertLevel.WARNING, AlertCategory.BATTERY_DEVICE,
                                             R.drawable.piloting_top_bar_icon_phone_battery,
                                             R.string.piloting_alert_title_low_battery,
                                             R.string.piloting_alert_content_low_battery,
                                             R.string.piloting_alert_action_go_home),
    WARNING_LOW_DEVICE_BATTERY_RTH_NOT_AVAILABLE(AlertLevel.WARNING, AlertCategory.BATTERY_DEVICE,
                                                 R.drawable.piloting_top_bar_icon_phone_battery,
                                                 R.string.piloting_alert_title_low_battery,
                                                 R.string.piloting_alert_content_low_battery,
                                                 R.string.common_empty),

    /**
     * Identical to INFO_RETURNING_HOME in category, icon, text ids and cancel action; the two
     * differ only in level.
     */
    WARNING_RETURNING_HOME_LOW_BATTERY(AlertLevel.WARNING, AlertCategory.RTH,
									   R.drawable.piloting_menu_return_home,
									   R.string.piloting_alert_title_returning_home,
									   R.string.common_empty,
									   R.string.piloting_alert_action_cancel),

	/**
	 * Drawable 0 and common_empty for both message and action, so only the title is shown text.
	 */
	WARNING_MAGNETOMETER(AlertLevel.WARNING, AlertCategory.MAGNETOMETER, 0,
						 R.string.piloting_alert_title_heading_lock_ko,
						 R.string.common_empty, R.string.common_empty),

	/**
	 * Drone battery warning: reuses the will_rth message from CRITICAL_VERY_LOW_BATTERY_WILL_RTH
	 * under the low_battery title, and offers go_home where that one offers cancel.
	 */
	WARNING_LOW_BATTERY(AlertLevel.WARNING, AlertCategory.BATTERY_DRONE,
						R.drawable.piloting_top_bar_icon_drone_battery,
						R.string.piloting_alert_title_low_battery,
						R.string.piloting_alert_content_low_battery_will_rth_android,
						R.string.piloting_alert_action_go_home),
	WARNING_CAMERA_ERROR(AlertLevel.WARNING, AlertCategory.COMPONENT_CAMERA,
						 R.drawable.ic_preferences_camera,
						 R.string.piloting_alert_title_camera_error,
						 R.string.piloting_alert_content_camera_error, R.string.common_empty),
	/**
	 * The two poor-Wi-Fi warnings mirror their critical counterparts' icon and messages, but use
	 * the poor_wifi title and pass common_empty for the action.
	 */
	WARNING_POOR_WIFI_AIRPLANE_MODE(AlertLevel.WARNING, AlertCategory.WIFI,
									R.drawable.piloting_top_bar_icon_wifi_0,
									R.string.piloting_alert_title_poor_wifi,
									R.string.piloting_alert_content_poor_wifi_turn_on_airplane_mode,
									R.string.common_empty),
	WARNING_POOR_WIFI_STRONG_INTERFERENCE(AlertLevel.WARNING, AlertCategory.WIFI,
										  R.drawable.piloting_top_bar_icon_wifi_0,
										  R.string.piloting_alert_title_poor_wifi,
										  R.string.piloting_alert_content_wifi_very_strong_interferences,
										  R.string.common_empty),
	WARNING_IMU_SATURATION(AlertLevel.WARNING, AlertCategory.IMU_SATURATION, 0,
						   R.string.piloting_alert_title_imu_saturation,
						   R.string.piloting_alert_content_imu_saturation,
						   R.string.common_empty),
	/**
	 * FM_TARGET_TOO_FAST and FM_LA_SD_TARGET_LOST follow the message-only pattern: drawable 0,
	 * common_empty title and action.
	 */
	WARNING_FM_TARGET_TOO_FAST(AlertLevel.WARNING, AlertCategory.ANIMATIONS, 0,
							   R.string.common_empty, R.string.piloting_alert_content_target_too_fast,
							   R.string.common_empty),
	WARNING_FM_LA_SD_TARGET_LOST(AlertLevel.WARNING, AlertCategory.ANIMATIONS, 0,
								 R.string.common_empty, R.string.piloting_alert_content_target_lost,
								 R.string.common_empty),
	/**
	 * This and WARNING_FOLLOW_DEVICE_GPS_KO share title and gps_tracking_impossible message and
	 * differ only in icon, ic_drone versus ic_phone.
	 */
	WARNING_FOLLOW_DRONE_GPS_KO(AlertLevel.WARNING, AlertCategory.ANIMATIONS,
								R.drawable.ic_drone,
								R.string.piloting_alert_title_weak_gps_signal,
								R.string.piloting_alert_content_gps_tracking_impossible,
								R.string.common_empty),
	WARNING_FOLLOW_DEVICE_GPS_KO(AlertLevel.WARNING, AlertCategory.ANIMATIONS,
                                 R.drawable.ic_phone,
								 R.string.piloting_alert_title_weak_gps_signal,
								 R.string.piloting_alert_content_gps_tracking_impossible,
								 R.string.common_empty),
	/**
	 * Both no-GPS warnings keep the GPS icon; the GPS-lapse one below passes common_empty for its
	 * title, leaving icon and message.
	 */
	WARNING_NO_GPS_TOO_HIGH(AlertLevel.WARNING, AlertCategory.CONDITIONS,
							R.drawable.piloting_alert_gps_icon,
							R.string.piloting_alert_title_weak_gps_signal,
							R.string.piloting_alert_content_no_gps_too_high,
							R.string.common_empty),
	WARNING_NO_GPS_LAPSE(AlertLevel.WARNING, AlertCategory.CONDITIONS,
						 R.drawable.piloting_alert_gps_icon,
						 R.string.common_empty,
						 R.string.piloting_alert_content_no_gps_gpslapse,
						 R.string.common_empty),

	/**
	 * Sole INFO-level constant.
	 */
	INFO_RETURNING_HOME(AlertLevel.INFO, AlertCategory.RTH,
						R.drawable.piloting_menu_return_home,
						R.string.piloting_alert_title_returning_home, R.string.common_empty,
						R.string.piloting_alert_action_cancel),

	/**
	 * VERBOSE follow alerts are message-only like the critical ones; DRONE_TOO_LOW,
	 * BRING_DRONE_CLOSER and TARGET_TOO_CLOSE reuse the exact message ids of
	 * CRITICAL_FOLLOW_DRONE_TOO_LOW, CRITICAL_FOLLOW_DRONE_TOO_FAR and
	 * CRITICAL_FOLLOW_TARGET_TOO_CLOSE at a lower level.
	 */
	VERBOSE_FOLLOW_TAKE_OFF(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
							R.string.common_empty,
							R.string.piloting_alert_content_take_off_the_ground, R.string.common_empty),
	VERBOSE_FOLLOW_DRONE_TOO_LOW(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
								 R.string.common_empty, R.string.piloting_alert_content_drone_too_low,
								 R.string.common_empty),
	VERBOSE_FOLLOW_BRING_DRONE_CLOSER(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
									  R.string.common_empty,
									  R.string.piloting_alert_content_drone_too_far_away,
									  R.string.common_empty),
	VERBOSE_FOLLOW_TARGET_TOO_CLOSE(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
									R.string.common_empty,
									R.string.piloting_alert_content_target_too_close, R.string.common_empty),
	/**
	 * One of only two VERBOSE constants with an action; its label is the ready_to_select resource.
	 */
	VERBOSE_FOLLOW_POSITION_DRONE_FACING_YOU(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
											 R.string.common_empty,
											 R.string.piloting_alert_content_position_drone_facing_you,
											 R.string.piloting_alert_action_ready_to_select),
	/**
	 * Uses R.string.cancel, not piloting_alert_action_cancel like the other cancel actions; the
	 * _MPP variant below has the same message but passes common_empty as its action.
	 */
	VERBOSE_FOLLOW_SELECT_A_SUBJECT(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
									R.string.common_empty,
									R.string.piloting_alert_content_select_a_subject, R.string.cancel),
	VERBOSE_FOLLOW_SELECT_A_SUBJECT_MPP(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
										R.string.common_empty,
										R.string.piloting_alert_content_select_a_subject,
										R.string.common_empty),

	/**
	 * Message-only ANIMATIONS alert with no icon, title or action.
	 */
	VERBOSE_VERTIGO_UNAVAILABLE(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
								R.string.common_empty,
								R.string.piloting_alert_content_vertigo_unavailable,
								R.string.common_empty),
	/**
	 * The two take-off prompts differ only in message, take_off_wp against take_off_poi.
	 */
	VERBOSE_TF_WP_TAKE_OFF(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
						   R.string.common_empty, R.string.piloting_alert_content_take_off_wp,
						   R.string.common_empty),
	VERBOSE_TF_POI_TAKE_OFF(AlertLevel.VERBOSE, AlertCategory.ANIMATIONS, 0,
							R.string.common_empty, R.string.piloting_alert_content_take_off_poi,
							R.string.common_empty);
}

/*
 * Identifies the two in-app products, FOLLOW_ME and FLIGHT_PLAN, as enum constants.
 */
package com.renrinix.freeflight.util

enum class InAppProduct { FOLLOW_ME, FLIGHT_PLAN }

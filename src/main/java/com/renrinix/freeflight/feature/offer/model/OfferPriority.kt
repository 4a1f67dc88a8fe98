package com.renrinix.freeflight.feature.offer.model

/**
 * Adobe offer has priority 101.
 */
const val ADOBE_OFFER_PRIORITY = 101

/**
 * Default offer priority.
 */
const val DEFAULT_OFFER_PRIORITY = 100

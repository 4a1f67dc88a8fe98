/*
 * FlightPlanComponentError holds one component together with string resources for a dialog message
 * and its buttons, plus optional click listeners.
 */
package com.renrinix.freeflight.flightplan

import android.content.DialogInterface
import android.support.annotation.StringRes

/**
 * JvmOverloads lets Java callers leave out the negative button, which then defaults to resource 0
 * and a null listener.
 */
class FlightPlanComponentError @JvmOverloads constructor(val component: FlightPlanComponent,
                                                  @StringRes val message: Int,
                                                  @StringRes val positiveActionButtonText: Int,
                                                  val positiveActionButtonOnClickListener: DialogInterface.OnClickListener?,
                                                  @StringRes val negativeActionButtonText: Int = 0,
                                                  val negativeActionButtonOnClickListener: DialogInterface.OnClickListener? = null)

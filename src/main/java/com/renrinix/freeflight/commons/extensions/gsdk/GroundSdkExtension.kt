/*
 * Adds GroundSdk helpers that fetch the UserAccount facility and set or clear its personal data
 * policy from a flag. They also send debug and error logs to ULog with a default tag and test a
 * nullable device state for a connection. Finally, they convert double and optional double
 * settings between their own min-to-max range and the percent slider range through
 * MathUtils.scale.
 */
package com.renrinix.freeflight.commons.extensions.gsdk

import com.renrinix.drone.groundsdk.GroundSdk
import com.renrinix.drone.groundsdk.device.DeviceState
import com.renrinix.drone.groundsdk.facility.UserAccount
import com.renrinix.drone.groundsdk.value.DoubleSetting
import com.renrinix.drone.groundsdk.value.OptionalDoubleSetting
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.drone.sdkcore.ulog.ULogTag
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.authentication.AuthenticationManager
import com.renrinix.freeflight.commons.util.maths.MathUtils
import com.renrinix.freeflight.util.MAX_PERCENT_SLIDER_VALUE
import com.renrinix.freeflight.util.MIN_PERCENT_SLIDER_VALUE

fun GroundSdk.getUserAccount(): UserAccount? {
  return this.getFacility(UserAccount::class.java)
}

/**
 * When synchronizeFlightData is true, the account is set under provider "APC", with ALLOW_UPLOAD
 * only if shareOldData is true and DENY_UPLOAD otherwise. When it is false, the account is cleared
 * with the policy AuthenticationManager gives. A null facility skips the change, but the log line
 * is still written.
 */
fun GroundSdk.setPersonalDataPolicy(academyId: String, synchronizeFlightData: Boolean, shareOldData: Boolean = false) {
  val userAccountFacility: UserAccount? = this.getUserAccount()
  if (synchronizeFlightData) {
    val policy: UserAccount.AccountlessPersonalDataPolicy = if (shareOldData) {
      UserAccount.AccountlessPersonalDataPolicy.ALLOW_UPLOAD
    } else {
      UserAccount.AccountlessPersonalDataPolicy.DENY_UPLOAD
    }
    logd(Logging.TAG_APP, "UserAccount.set: accountProvider=APC, accountId=$academyId, policy=$policy")
    userAccountFacility?.set("APC", academyId, policy)
  }
  else {
    val anonymousDataPolicy: UserAccount.AnonymousDataPolicy = AuthenticationManager.getAnonymousDataPolicy()
    logd(Logging.TAG_APP, "UserAccount.clear: policy=$anonymousDataPolicy")
    userAccountFacility?.clear(anonymousDataPolicy)
  }
}

fun logd(tag: ULogTag = Logging.TAG, message: String) {
  ULog.d(tag, message)
}

/**
 * Builds a new ULogTag from the name on each call, then delegates to the ULogTag overload.
 */
fun logd(tagName: String, message: String) {
  logd(ULogTag(tagName), message)
}

fun loge(tag: ULogTag = Logging.TAG, message: String) {
  ULog.e(tag, message)
}

fun loge(tagName: String, message: String) {
  loge(ULogTag(tagName), message)
}

// a connected device is a device with non-null connection state set to CONNECTED
fun DeviceState?.isConnected(): Boolean {
  // A null state makes the left side null, which is not CONNECTED, so the result is false.
  return this?.connectionState == DeviceState.ConnectionState.CONNECTED
}

/**
 * Passes the setting's own min and max as the source range and the slider percent bounds as the
 * target range.
 */
fun OptionalDoubleSetting.toPercent(): Double {
  return MathUtils.scale(this.value, this.min, this.max, MIN_PERCENT_SLIDER_VALUE, MAX_PERCENT_SLIDER_VALUE)
}

fun OptionalDoubleSetting.setOptionalSettingValueInPercent(value: Double) {
  // This is the reverse of toPercent: the input is read within the slider bounds and written back
  // scaled into the setting's min-to-max range.
  this.value = MathUtils.scale(value, MIN_PERCENT_SLIDER_VALUE, MAX_PERCENT_SLIDER_VALUE, this.min, this.max)
}

fun DoubleSetting.toPercent(): Double {
  return MathUtils.scale(this.value, this.min, this.max, MIN_PERCENT_SLIDER_VALUE, MAX_PERCENT_SLIDER_VALUE)
}

fun DoubleSetting.setSettingValueInPercent(value: Double) {
  this.value = MathUtils.scale(value, MIN_PERCENT_SLIDER_VALUE, MAX_PERCENT_SLIDER_VALUE, this.min, this.max)
}

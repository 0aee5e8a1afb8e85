/*
 * Exposes a React Native module, registered as LivenessCheckModule, whose one bridge method takes
 * credentials from a JavaScript config map according to line of business and environment. It
 * passes them to PrivypassLivenessBuilder and starts the camera flow on the current activity.
 * envAssign must run first because it fills the four mutable fields that the builder chain then
 * reads. On a successful result, the two images go back to JavaScript through the success
 * callback.
 */
package com.id.bussanautofinance.lanviraLivenessNew.service

import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

import id.lanvira.privypass_liveness.builder.PrivypassLivenessBuilder

class NewLanviraLivenessCheckModul(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  var username: String = ""
  var password: String = ""
  var applicationID: String = ""
  var merchantKey: String = ""

  /**
   * Any lob other than "PRD" uses the second key set, and any env other than exactly "STAGING"
   * selects the production keys, so "staging" in lowercase reads production keys. Each !! throws
   * if the map lacks the key or holds null there, and fields assigned before the throw keep their
   * new values.
   */
  private fun envAssign(dataSource: ReadableMap, lob: String, env: String): Unit {
    if (lob == "PRD") {
      username = dataSource.getString("USERNAME_STAGING_PRD")!!
      password = dataSource.getString(
        if (env == "STAGING") "PASSWORD_STAGING_PRD" else "PASSWORD_PRODUCTION_PRD"
      )!!
      merchantKey = dataSource.getString(
        if (env == "STAGING") "MERCHANT_KEY_STAGING_PRD" else "MERCHANT_KEY_PRODUCTION_PRD"
      )!!
      applicationID = dataSource.getString(
        if (env == "STAGING") "APPLICATION_ID_STAGING_PRD" else "APPLICATION_ID_PRODUCTION_PRD"
      )!!
    } else {
      username = dataSource.getString("USERNAME_STAGING_MP")!!
      password = dataSource.getString(
        if (env == "STAGING") "PASSWORD_STAGING_MP" else "PASSWORD_PRODUCTION_MP"
      )!!
      merchantKey = dataSource.getString(
        if (env == "STAGING") "MERCHANT_KEY_STAGING_MP" else "MERCHANT_KEY_PRODUCTION_MP"
      )!!
      applicationID = dataSource.getString(
        if (env == "STAGING") "APPLICATION_ID_STAGING" else "APPLICATION_ID_PRODUCTION"
      )!!
    }
  }

  /**
   * JavaScript looks this module up by this name, not by the class name.
   */
  override fun getName(): String {
    return "LivenessCheckModule"
  }

  @ReactMethod
  fun switchIntoLanviraLiveness (
    config: ReadableMap,
    lob: String,
    env: String,
    callback: Callback?,
    errorCallback: Callback?
  ) {
    envAssign(config, lob, env)
    // setENV receives lowercase names, and any env other than "STAGING" becomes "production" here,
    // so this path never selects the builder's development URL.
    val privypassLivenessBuilder = PrivypassLivenessBuilder.getInstance()
      .setUsername(username) // username
      .setPassword(password) // password
      .setApplicationID(applicationID) // Application ID
      .setMerchantKey(merchantKey)
      .setENV(if (env == "STAGING") "staging" else "production")
    val lanviraActivity = reactApplicationContext.currentActivity as AppCompatActivity
    privypassLivenessBuilder.startCamera(lanviraActivity, object :
      PrivypassLivenessBuilder.CallbackCamera {
      override fun onResult(
        isSuccess: Boolean,
        fcToken: String,
        image1: String,
        image2: String,
        message: String,
        transactionId: String
      ) {
        // Only successful results reach JavaScript, and the callback gets the first and second
        // image strings in that order.
        if (isSuccess) {
          Log.i("Berhasil", message)
          callback?.invoke(image1, image2)
        }
      }
    })
  }
}

/*
 * Collects liveness-check options through chained setters, then on startCamera stores the
 * credentials in CredentialStore, opens ImplementAssetActivity with the options as an extra, and
 * connects the result callbacks of both liveness screens to the caller's CallbackCamera. setENV
 * writes the base URL straight into EnvironmentStore. The other setters only fill fields that
 * loadActivity reads, so they must be called before startCamera. Results arrive as JSON strings
 * and are parsed with Gson into ResultLiveness, with null fields replaced by false or empty
 * strings. close posts a CloseLivenessProcess event on the default EventBus.
 */
package id.lanvira.privypass_liveness.builder

import android.app.Activity
import android.content.Intent

import com.google.gson.Gson

import id.lanvira.privypass_liveness.CredentialStore
import id.lanvira.privypass_liveness.EnvironmentStore
import id.lanvira.privypass_liveness.core.constant.LivenessLib
import id.lanvira.privypass_liveness.core.model.CloseLivenessProcess
import id.lanvira.privypass_liveness.core.model.LivenessDataArguments
import id.lanvira.privypass_liveness.core.model.ResultLiveness
import id.lanvira.privypass_liveness.feature.BoardingLivenessActivity
import id.lanvira.privypass_liveness.feature.ImplementAssetActivity

import okhttp3.Credentials

import org.greenrobot.eventbus.EventBus

class PrivypassLivenessBuilder {

  /**
   * Only startCamera sets this, and while it is null loadActivity does nothing at all.
   */
  private var activity: Activity? = null
  private var isCloseOnFailedVerification = false
  private var closeOnFailedTextID = "Kembali"
  private var closeOnFailedTextEN = "Back"
  private var autoCloseOnErrorVerification = false
  /**
   * Used when auto-close is on and measured in milliseconds, as setAutoCloseTimeInMillis names it,
   * with a default of 3000.
   */
  private var autoCloseTime = 3000L
  private var username = ""
  private var password = ""
  private var merchantKey = ""
  private var applicationId = ""
  private var hexColor = ""

  private var callbackCamera: CallbackCamera? = null

  interface CallbackCamera {
    fun onResult(
      isSuccess: Boolean,
      accessToken: String,
      firstImage: String,
      secondImage: String,
      message: String,
      transactionID: String
    )
  }

  /**
   * If any of the four credentials is empty, no screen opens and no error is reported, but both
   * result callbacks are still replaced. Credentials.basic builds an HTTP Basic Authorization
   * value, "Basic " followed by the Base64 of username, a colon and password.
   */
  private fun loadActivity() {
    activity?.let {
      if (username.isNotEmpty() && password.isNotEmpty() && merchantKey.isNotEmpty() && applicationId.isNotEmpty()) {
        CredentialStore.authorization = Credentials.basic(username, password)
        CredentialStore.applicationId = applicationId
        CredentialStore.merchantKey = merchantKey
        val livenessData = LivenessDataArguments(
          isCloseOnFailedVerification = isCloseOnFailedVerification,
          closeTextOnFailedVerificationID = closeOnFailedTextID,
          closeTextOnFailedVerificationEN = closeOnFailedTextEN,
          autoCloseOnErrorVerification = autoCloseOnErrorVerification,
          autoCloseTime = autoCloseTime,
          username = username,
          password = password,
          hexColor = hexColor
        )
        val intent = Intent(it, ImplementAssetActivity::class.java)
        // The screen reads its options under this key, and putExtra accepts LivenessDataArguments
        // only because it can be stored in an Intent.
        intent.putExtra("key_args_liveness_data", livenessData)
        it.startActivity(intent)
      }

      // Both screens report their JSON result to the registered camera callback
      // These callbacks are set on the activity classes, not on this builder. Each startCamera
      // replaces whatever an earlier builder registered, even when no screen was opened.
      BoardingLivenessActivity.resultCallback = { result ->
        val livenessResult = Gson().fromJson(result, ResultLiveness::class.java)
        if (callbackCamera != null) {
          // The lambda reads callbackCamera when a result arrives, not when the lambda is
          // registered, so it uses whatever callback this builder holds at that time.
          callbackCamera?.onResult(
            isSuccess = livenessResult.result ?: false,
            accessToken = livenessResult.accessToken ?: "",
            firstImage = livenessResult.firstImage ?: "",
            secondImage = livenessResult.secondImage ?: "",
            message = livenessResult.message ?: "",
            transactionID = livenessResult.transactionId ?: ""
          )
        }
      }

      // Uses the same mapping as the boarding callback. For example, JSON with result true and no
      // message gives isSuccess true and an empty message.
      ImplementAssetActivity.resultCallback = { result ->
        val livenessResult = Gson().fromJson(result, ResultLiveness::class.java)
        if (callbackCamera != null) {
          callbackCamera?.onResult(
            isSuccess = livenessResult.result ?: false,
            accessToken = livenessResult.accessToken ?: "",
            firstImage = livenessResult.firstImage ?: "",
            secondImage = livenessResult.secondImage ?: "",
            message = livenessResult.message ?: "",
            transactionID = livenessResult.transactionId ?: ""
          )
        }
      }
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): PrivypassLivenessBuilder {
      return PrivypassLivenessBuilder()
    }
  }

  fun close() {
    // This only has an effect in code subscribed to CloseLivenessProcess on the default bus,
    // because the builder holds no reference to the screens it opened.
    EventBus.getDefault().post(CloseLivenessProcess())
  }

  fun setApplicationID(applicationId: String): PrivypassLivenessBuilder {
    this.applicationId = applicationId
    return this
  }

  fun setCloseOnFailedVerification(closeOnFailedVerification: Boolean): PrivypassLivenessBuilder {
    this.isCloseOnFailedVerification = closeOnFailedVerification
    return this
  }

  fun setCloseOnFailedTextID(text: String): PrivypassLivenessBuilder {
    this.closeOnFailedTextID = text
    return this
  }

  fun setCloseOnFailedTextEN(text: String): PrivypassLivenessBuilder {
    this.closeOnFailedTextEN = text
    return this
  }

  fun setAutoCloseOnErrorVerification(autoCloseOnErrorVerification: Boolean): PrivypassLivenessBuilder {
    this.autoCloseOnErrorVerification = autoCloseOnErrorVerification
    return this
  }

  fun setMerchantKey(merchantKey: String): PrivypassLivenessBuilder {
    this.merchantKey = merchantKey
    return this
  }

  fun setAutoCloseTimeInMillis(autoCloseTimeInMillis: Long): PrivypassLivenessBuilder {
    this.autoCloseTime = autoCloseTimeInMillis
    return this
  }

  fun setUsername(username: String): PrivypassLivenessBuilder {
    this.username = username
    return this
  }

  fun setPassword(password: String): PrivypassLivenessBuilder {
    this.password = password
    return this
  }

  fun setHexColor(hexColor: String): PrivypassLivenessBuilder {
    this.hexColor = hexColor
    return this
  }

  /**
   * Any value other than "staging" or "production" selects the development URL. The URL goes into
   * EnvironmentStore immediately, so it also applies to sessions started by other builders.
   */
  fun setENV(env: String): PrivypassLivenessBuilder {
    val baseUrl = when (env) {
      "staging" -> {
        LivenessLib.baseUrlStg()
      }
      "production" -> {
        LivenessLib.baseUrlProd()
      }
      else -> {
        LivenessLib.baseUrlDev()
      }
    }
    EnvironmentStore.baseUrl = baseUrl
    return this
  }

  /**
   * loadActivity reads the fields once, here, so every setter must come before this call. Calling
   * it again opens the screen again and registers the callbacks again with the new callback.
   */
  fun startCamera(activity: Activity, callback: CallbackCamera) {
    this.activity = activity
    this.callbackCamera = callback

    loadActivity()
  }
}

/*
 * Exposes BraviNor actions to React Native JavaScript under the module name "BluModul". Each open
 * method packs its arguments into intent extras, using the keys BluActivity.onCreate reads. It
 * sets "type" to choose the branch there and starts BluActivity from the application context.
 * removeToken instead calls BraviNor directly and starts no screen.
 */
package com.id.bussanautofinance.blu.service

import android.content.Intent
import com.bravinor.BraviNor
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.id.bussanautofinance.BluActivity

public class BluModul(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
  /**
   * JavaScript looks up the module by this returned name, so changing it breaks the callers.
   */
  override fun getName(): String {
    return "BluModul"
  }

  @ReactMethod
  fun removeToken() {
    BraviNor.removeToken()
  }

  /**
   * Parameter order differs between the three methods (here challenge comes first, openBluQris
   * starts with deviceId, openBluPayment with username), and JavaScript passes them by position.
   */
  @ReactMethod
  fun bluLinkage(
      challenge: String,
      challengeId: String,
      deviceId: String,
      username: String,
      isNeedRemoveToken: String,
      oauthToken: String,
      ) {
    val intent = Intent(getReactApplicationContext(), BluActivity::class.java)
    intent.putExtra("username", username);
    intent.putExtra("deviceId", deviceId);
    intent.putExtra("challenge", challenge);
    intent.putExtra("challengeId", challengeId);
    // This value must equal the string BluActivity compares against, or no flow opens.
    intent.putExtra("type", "bluLinkage");
    // This is passed as a string; BluActivity removes the token only when it is exactly "1".
    intent.putExtra("isNeedRemoveToken", isNeedRemoveToken);
    intent.putExtra("oauthToken", oauthToken);
    // Starting an activity from the application context rather than from an Activity requires
    // FLAG_ACTIVITY_NEW_TASK.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    getReactApplicationContext().startActivity(intent)
  }

  @ReactMethod
  fun openBluQris(
      deviceId: String,
      username: String,
      qrisCode: String,
      partnerReferenceNumber: String,
      homepageUrl: String,
      oauthToken: String,
      ) {
    val intent = Intent(getReactApplicationContext(), BluActivity::class.java)
    intent.putExtra("username", username);
    intent.putExtra("deviceId", deviceId);
    intent.putExtra("qrisCode", qrisCode);
    intent.putExtra("partnerReferenceNumber", partnerReferenceNumber);
    intent.putExtra("homepageUrl", homepageUrl);
    intent.putExtra("type", "bluQris");
    intent.putExtra("oauthToken", oauthToken);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    getReactApplicationContext().startActivity(intent)
  }

  @ReactMethod
  fun openBluPayment(
      username: String,
      deviceId: String,
      virtualAccountNumber: String,
      partnerReferenceNumber: String,
      amount: String,
      customerAdminFee: String,
      billDescription: String, 
      thankYouPageUrl: String,
      oauthToken: String,) {

    val intent = Intent(getReactApplicationContext(), BluActivity::class.java)
    intent.putExtra("type", "bluPayment");
    intent.putExtra("username", username);
    intent.putExtra("deviceId", deviceId);
    intent.putExtra("virtualAccountNumber", virtualAccountNumber);
    intent.putExtra("partnerReferenceNumber", partnerReferenceNumber);
    intent.putExtra("amount", amount);
    intent.putExtra("customerAdminFee", customerAdminFee);
    intent.putExtra("billDescription", billDescription);
    intent.putExtra("thankYouPageUrl", thankYouPageUrl);
    intent.putExtra("oauthToken", oauthToken);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    getReactApplicationContext().startActivity(intent)
  }
}

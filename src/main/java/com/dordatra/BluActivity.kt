/*
 * Hosts a BluView and opens one of three flows, linkage, QRIS or payment, chosen by the type extra
 * of the launching intent. onCreate copies the extras each flow needs into fields and calls the
 * matching open method. The activity then serves as the view's listener: it logs library events,
 * swaps a loading view for the BluView as progress arrives, and finishes or opens a URL when a
 * flow ends. Activity results, permission results and back presses are passed on to the view.
 */
package com.dordatra

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bravinor.BraviNor
import com.bravinor.BluView
import com.bravinor.log.BluLogType
import com.bravinor.webview.BluWebView
import databinding.ActivityBluBinding

class BluActivity : AppCompatActivity(), BluWebView.IBluWebViewListener {
  private lateinit var binding: ActivityBluBinding

  /**
   * All fields are lateinit; username, deviceId and type are set on every launch, and the rest
   * only by the onCreate branch that reads them.
   */
  private lateinit var username: String
  private lateinit var deviceId: String
  private lateinit var type: String
  private lateinit var challenge: String
  private lateinit var challengeId: String
  private lateinit var needRemoveToken: String
  private lateinit var oauthToken: String
  private lateinit var qrisCode: String
  private lateinit var partnerReferenceNumber: String
  private lateinit var homepageUrl: String
  private lateinit var virtualAccountNumber: String
  private lateinit var billDescription: String
  private lateinit var thankYouPageUrl: String
  private lateinit var amount: String
  private lateinit var customerAdminFee: String

  override fun onCreate(savedInstanceState: Bundle?){
    super.onCreate(savedInstanceState)

    binding = ActivityBluBinding.inflate(layoutInflater)
    setContentView(binding.root)
    // Runs before any bluView call below. onDestroy pairs it with BraviNor.destroy().
    BraviNor.initialize(this, 0)
    binding.bluView.setWebViewListener(this)
    binding.bluView.setContextParent(this)

    // Wrapping getStringExtra in a string template turns a missing extra into the text "null"
    // instead of a Kotlin null, so every lateinit field still gets a String.
    username = "${intent.getStringExtra("username")}"
    deviceId = "${intent.getStringExtra("deviceId")}"
    type = "${intent.getStringExtra("type")}"
    // A type matching none of the three names assigns no flow fields and opens nothing.
    if (type == "bluLinkage") {
      challenge = "${intent.getStringExtra("challenge")}"
      challengeId = "${intent.getStringExtra("challengeId")}"
      needRemoveToken = "${intent.getStringExtra("isNeedRemoveToken")}"
      oauthToken = "${intent.getStringExtra("oauthToken")}"

      // Only the exact text 1 calls removeToken, and it runs before openBluLinkage.
      if (needRemoveToken == "1") {
        BraviNor.removeToken()
      }

      binding.bluView.openBluLinkage("PARTNER_ID", username, deviceId, challenge, challengeId, "example@gmail.com", oauthToken = oauthToken)
    } else if (type == "bluQris") {
      qrisCode = "${intent.getStringExtra("qrisCode")}"
      partnerReferenceNumber = "${intent.getStringExtra("partnerReferenceNumber")}"
      homepageUrl = "${intent.getStringExtra("homepageUrl")}"
      oauthToken = "${intent.getStringExtra("oauthToken")}"

      binding.bluView.openBluQris("PARTNER_ID", username, deviceId, partnerReferenceNumber, qrisCode, homepageUrl, oauthToken = oauthToken)

    } else if(type == "bluPayment") {
      virtualAccountNumber = "${intent.getStringExtra("virtualAccountNumber")}"
      partnerReferenceNumber = "${intent.getStringExtra("partnerReferenceNumber")}"
      billDescription = "${intent.getStringExtra("billDescription")}"
      thankYouPageUrl = "${intent.getStringExtra("thankYouPageUrl")}"
      amount = "${intent.getStringExtra("amount")}"
      customerAdminFee = "${intent.getStringExtra("customerAdminFee")}"
      oauthToken = "${intent.getStringExtra("oauthToken")}"

      binding.bluView.openBluPayment("PARTNER_ID", username, deviceId, virtualAccountNumber, partnerReferenceNumber, amount, customerAdminFee, billDescription, thankYouPageUrl, oauthToken = oauthToken)
    }
  }

  override fun onDestroy() {
    BraviNor.destroy()
    super.onDestroy()
  }

  override fun onBackPressed() {
    // The view handles back presses while it reports that it can; otherwise the activity's default
    // back handling runs.
    if (binding.bluView.hasHandleBackPress()) {
      binding.bluView.onBackPressed()
    } else {
      super.onBackPressed()
    }
  }

  override fun bluLog(level: BluLogType, message: String?, throwable: Throwable?) {
    when (level) {
      BluLogType.DEBUG -> Log.d("BraviNor", message ?: "")
      BluLogType.INFO -> Log.i("BraviNor", message ?: "")
      BluLogType.WARNING -> Log.w("BraviNor", message ?: "")
      // With a throwable, only its toString is logged and message is dropped; a null message is
      // logged as empty text in every branch, since Log needs a non-null string.
      BluLogType.ERROR -> {
        if (throwable != null) {
          Log.e("BraviNor", "$throwable")
        } else {
          Log.e("BraviNor", message ?: "")
        }
      }
    }
  }

  override fun bluFailedLoadWebView(e: Throwable) {
    Log.e("BraviNor", "error load webview")
    e.printStackTrace()
  }

  /**
   * Shows a long toast, then finishes the activity, closing whichever flow was open.
   */
  override fun bluIsNeedSetDevicePasscode() {
    Toast.makeText(this, "Silakan atur layar kunci handphone kamu untuk menggunakan layanan blu.", Toast.LENGTH_LONG).show()
    finish()
  }

  override fun bluIsNeedLinkage() {
    Log.d("BraviNor", "need linkage")
  }

  override fun onLinkageFailed() {
    Log.d("BraviNor", "linkage failed")
  }

  override fun bluIsNeedReloadPartialView() {
    Log.d("BraviNor", "need to reload partial view")
  }

  override fun bluGenerateSignatureFailed() {
    Log.d("BraviNor", "generate signature failed")
  }

  override fun bluWebViewDidStartNavigation() {
    Log.d("BraviNor", "start nav")
    // Only bluWebViewLoading at full progress hides this loading view again;
    // bluWebViewDidFinishNavigation leaves it visible.
    binding.loadingView.setVisibility(View.VISIBLE)
  }

  override fun bluWebViewDidFinishNavigation() {
    Log.d("BraviNor", "finish nav")
  }

  override fun bluWebViewLoading(progress: Int) {
    Log.d("BraviNor", "loading webview $progress")
    // Any report at or above 100, for example exactly 100, hides the loading view and shows
    // bluView; lower values only log.
    if (progress >= 100) {
      binding.loadingView.setVisibility(View.GONE)
      binding.bluView.setVisibility(View.VISIBLE)
    }
  }

  override fun onQrisCompleted() {
    // homepageUrl is assigned only in the bluQris branch of onCreate; the URL opens through
    // ACTION_VIEW while this activity stays open.
    val webpage: Uri = Uri.parse(homepageUrl)
    val intent = Intent(Intent.ACTION_VIEW, webpage)
    startActivity(intent)
  }

  override fun onPaymentCompleted() {
    // thankYouPageUrl is assigned only in the bluPayment branch of onCreate.
    val webpage: Uri = Uri.parse(thankYouPageUrl)
    val intent = Intent(Intent.ACTION_VIEW, webpage)
    startActivity(intent)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // super runs first, then the same request code, result code and data go to bluView.
    binding.bluView.handleActivityResult(requestCode, resultCode, data)
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    binding.bluView.onRequestPermissionsResult(requestCode, permissions, grantResults)
  }

  override fun onClose() {
    // finish leads to onDestroy, which calls BraviNor.destroy().
    finish()
  }
}

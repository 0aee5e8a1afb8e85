/*
 * Hosts a BraviNor web view screen that runs one of three flows (linkage, QRIS or payment), chosen
 * by the "type" intent extra. onCreate inflates the layout, initializes BraviNor and registers
 * this activity as the listener and context parent of bluView. It then reads only the extras that
 * flow needs into the lateinit fields and calls the matching open method on bluView. The view
 * reports back through the IBluWebViewListener callbacks, which log, switch between the loading
 * view and bluView, finish the activity, or open a URL stored during onCreate. Activity results,
 * permission results and back presses are passed on to bluView.
 */
package com.id.bussanautofinance

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import util.ToastUtil
import com.bravinor.BraviNor
import com.bravinor.log.BluLogType
import com.bravinor.webview.BluWebView
import databinding.ActivityBluBinding

class BluActivity : AppCompatActivity(), BluWebView.IBluWebViewListener {
    private lateinit var binding: ActivityBluBinding

    /**
     * These are filled from intent extras in onCreate: username, deviceId and actionType on every
     * launch, and the rest only in the type branch that uses them, except oauthToken, which every
     * branch sets.
     */
    private lateinit var username: String
    private lateinit var challenge: String
    private lateinit var challengeId: String
    private lateinit var deviceId: String
    private lateinit var qrisCode: String
    private lateinit var partnerReferenceNumber: String
    private lateinit var homepageUrl: String
    private lateinit var actionType: String
    private lateinit var isNeedRemoveToken: String

    /**
     * Payment-only values; thankYouPageUrl is read again later by onPaymentCompleted.
     */
    private lateinit var virtualAccountNumber: String
    private lateinit var amount: String
    private lateinit var customerAdminFee: String
    private lateinit var billDescription: String
    private lateinit var thankYouPageUrl: String
    private lateinit var oauthToken: String

    override fun bluFailedLoadWebView(throwable: Throwable) {
        Log.e("BraviNor", "error load webview")
        throwable.printStackTrace()
    }

    override fun bluGenerateSignatureFailed() {
        Log.d("BraviNor", "generate signature failed")
    }

    override fun bluIsNeedLinkage() {
        Log.d("BraviNor", "need linkage")
    }

    override fun bluIsNeedReloadPartialView() {
        Log.d("BraviNor", "need to reload partial view")
    }

    /**
     * Finishing right after the toast ends the flow, so the user returns to the previous screen.
     */
    override fun bluIsNeedSetDevicePasscode() {
        ToastUtil().showToast(this, "Silakan atur layar kunci handphone kamu untuk menggunakan layanan blu.")
        finish()
    }

    /**
     * A null message is logged as an empty string, and ERROR logs the throwable's text instead of
     * the message when a throwable is present.
     */
    override fun bluLog(type: BluLogType, message: String?, throwable: Throwable?) {
        when (type) {
            BluLogType.DEBUG -> Log.d("BraviNor", message ?: "")
            BluLogType.INFO -> Log.i("BraviNor", message ?: "")
            BluLogType.WARNING -> Log.w("BraviNor", message ?: "")
            BluLogType.ERROR -> Log.e("BraviNor", throwable?.toString() ?: message ?: "")
            else -> {}
        }

    }

    override fun bluWebViewDidFinishNavigation() {
        Log.d("BraviNor", "finish nav")
    }

    /**
     * The loading view reappears at the start of every navigation, and bluWebViewLoading hides it
     * again.
     */
    override fun bluWebViewDidStartNavigation() {
        Log.d("BraviNor", "start nav")
        binding.loadingView.visibility = View.VISIBLE
    }

    override fun bluWebViewLoading(progress: Int) {
        Log.d("BraviNor", "loading webview $progress")
        // For example, a progress of 60 keeps the loading view showing, while 100 hides it and
        // reveals bluView, which then stays visible for later navigations.
        if (progress >= 100) {
            binding.loadingView.visibility = View.GONE
            binding.bluView.visibility = View.VISIBLE
        }
    }

    /**
     * bluView gets the result after super has handled it, so results from activities the view
     * itself launched reach it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.bluView.handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * The back press goes to bluView's own navigation first, and the activity is left only when
     * the view reports it has nothing to handle.
     */
    override fun onBackPressed() {
        if (binding.bluView.hasHandleBackPress()) {
            binding.bluView.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * This is the view's request to close, which ends the activity.
     */
    override fun onClose() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBluBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Paired with BraviNor.destroy() in onDestroy, and runs before any bluView call below.
        BraviNor.initialize(this, 0, "app-blu-baf")
        binding.bluView.setWebViewListener(this)
        binding.bluView.setContextParent(this)

        // getStringExtra returns null for a missing extra, and Kotlin's toString on null gives the
        // text "null". A missing extra therefore becomes "null" instead of failing; with no "type"
        // extra, actionType is "null", matches no branch, and no open method is called.
        username = getIntent().getStringExtra("username").toString();
        deviceId = getIntent().getStringExtra("deviceId").toString();
        actionType = getIntent().getStringExtra("type").toString();
        if (actionType == "bluLinkage") {
            challenge = getIntent().getStringExtra("challenge").toString();
            challengeId = getIntent().getStringExtra("challengeId").toString();
            isNeedRemoveToken = getIntent().getStringExtra("isNeedRemoveToken").toString();
            oauthToken = getIntent().getStringExtra("oauthToken").toString();

            // Only the exact string "1" clears the stored token before linkage; any other value,
            // including "null", keeps it.
            if(isNeedRemoveToken == "1") {
                BraviNor.removeToken()
            }

            binding.bluView.openBluLinkage(
                    "900028",
                    username,
                    deviceId,
                    challenge,
                    challengeId,
                    "example@gmail.com",
                    oauthToken = oauthToken)
        } else if (actionType == "bluQris") {
            qrisCode = getIntent().getStringExtra("qrisCode").toString()
            partnerReferenceNumber = getIntent().getStringExtra("partnerReferenceNumber").toString()
            homepageUrl = getIntent().getStringExtra("homepageUrl").toString()
            oauthToken = getIntent().getStringExtra("oauthToken").toString();

            binding.bluView.openBluQris(
                    "900028",
                    username,
                    deviceId,
                    partnerReferenceNumber,
                    qrisCode,
                    homepageUrl,
                    oauthToken = oauthToken
            )
        } else if (actionType == "bluPayment") {
            virtualAccountNumber = getIntent().getStringExtra("virtualAccountNumber").toString();
            partnerReferenceNumber = getIntent().getStringExtra("partnerReferenceNumber").toString();
            billDescription = getIntent().getStringExtra("billDescription").toString();
            thankYouPageUrl = getIntent().getStringExtra("thankYouPageUrl").toString();
            amount = getIntent().getStringExtra("amount").toString();
            customerAdminFee = getIntent().getStringExtra("customerAdminFee").toString();
            oauthToken = getIntent().getStringExtra("oauthToken").toString();

            binding.bluView.openBluPayment(
                    "900028",
                    username,
                    deviceId,
                    virtualAccountNumber,
                    partnerReferenceNumber,
                    amount,
                    customerAdminFee,
                    billDescription,
                    thankYouPageUrl,
                    oauthToken = oauthToken
            )
        }


    }

    /**
     * BraviNor is torn down before super.onDestroy, matching the initialize call in onCreate.
     */
    override fun onDestroy() {
        BraviNor.destroy()
        super.onDestroy()
    }

    override fun onLinkageFailed() {
        Log.d("BraviNor", "linkage failed")
    }

    /**
     * thankYouPageUrl is assigned only in the bluPayment branch of onCreate, so this callback
     * relies on the activity having been started with that type.
     */
    override fun onPaymentCompleted() {
        val uri = Uri.parse(thankYouPageUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * homepageUrl is assigned only in the bluQris branch of onCreate, so this callback relies on a
     * QRIS launch.
     */
    override fun onQrisCompleted() {
        val uri = Uri.parse(homepageUrl)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Permission results are passed on to bluView so that it can continue with whatever it
     * requested.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        binding.bluView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

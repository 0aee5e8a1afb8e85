/*
 * Drives the Blu web view's JavaScript bridge the way the page does, on a BluActivity opened for
 * the linkage flow, and checks what each handler answers or starts. Handlers cover token queries,
 * the clipboard, sharing, screenshots, the contact and file pickers, the document camera,
 * downloads, link filtering and web permissions. Synchronous handlers return JSON strings
 * directly; asynchronous ones answer by evaluating script in the web view, which pageGot polls
 * for. Every test starts with a secured device and an empty FileProvider cache. tearDown clears
 * the token instance and the picked contact's photo, which are both global.
 */
package com.bravinor

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bravinor.BluTesting.deviceSecure
import com.bravinor.BluTesting.open
import com.bravinor.BluTesting.tokenAnswers
import com.bravinor.BluTesting.webView
import com.bravinor.camera.BluCameraView
import com.bravinor.camera.BluFrameView
import com.bravinor.webview.BluWebView
import com.id.bussanautofinance.BluActivity
import com.id.bussanautofinance.R
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress

/** The page's JavaScript bridge (AppJsHandler), driven as the page calls it; what it answers the page. */
@RunWith(RobolectricTestRunner::class)
class BluWebViewBridgeTest {
    private lateinit var screen: Activity
    private lateinit var webView: BluWebView
    /**
     * The bridge object registered under AppJsHandler, cast so the tests can call its handlers
     * directly.
     */
    private lateinit var page: BluWebView.AndroidJavascriptInterface
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun openLinkage() {
        // FileProvider keeps the paths of the first app data folder it saw; each test here has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        deviceSecure()
        screen = open(BluActivity::class.java, "type" to "bluLinkage", "username" to "0812", "deviceId" to "dev1",
            "challenge" to "CH", "challengeId" to "CHID", "isNeedRemoveToken" to "0", "oauthToken" to "tok")
        // Runs what the activity posted to the main looper while it was created, before the web
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        webView = webView(screen)
        page = BluTesting.bridge(webView) as BluWebView.AndroidJavascriptInterface
    }

    @After
    fun tearDown() {
        BluTesting.resetToken()
        // photo lives in a companion object shared by every PickedContact, so a value left set
        // would reach later tests.
        PickedContact.photo = null
    }

    /** Whether the page got a script holding [text], waiting for the bridge's work to get there. */
    private fun pageGot(text: String): Boolean {
        // Polls up to 250 rounds of 20 ms, about five seconds. Each round runs posted main-thread
        // work and then checks only the last script evaluated, so a match in an earlier script is
        // lost if another script followed it.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (shadowOf(webView).lastEvaluatedJavascript?.contains(text) == true) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun tokenHandlersAnswerWithTheTokenLibrarysResults() {
        // Each key is the name of the token-library method the mock matches; each value comes back
        // to the bridge through onToken.
        tokenAnswers("isProvisioned" to true, "generateResponse" to "123456", "signPayload" to "SIG",
            "clearStorage" to true, "startProvisioningV2" to "provisioned")

        // The answers are wrapped in fixed JSON shapes. checkOldToken and the MFA round trip use
        // none of the configured names.
        assertEquals("""{"isProvisioned":true}""", page.checkProvisioning())
        assertEquals("""{"signature":"123456"}""", page.getResponseOnly())
        // getPaymentSignature returns the bare signature rather than JSON.
        assertEquals("SIG", page.getPaymentSignature("1700000000"))
        assertEquals("""{"stringToSign":"hello","signature":"SIG"}""", page.signMessage("hello"))
        assertEquals("""{"isRemoveProvisioningSuccess":true}""", page.removeProvisioning())
        assertEquals("""{"isSuccess":true,"detail":"provisioned"}""", page.initProvisioning("acc", "ch", "a", "ay", "hk"))
        assertEquals("""{"isHasOldToken":false}""", page.checkOldToken())
        page.storeMfa("mfa1", "1700000600")
        assertEquals("mfa1", page.getMfa())
    }

    @Test
    fun tokenErrorsAnswerThePageWithFailures() {
        // Each Throwable reaches the bridge through onTokenError, with code "301" and its message.
        tokenAnswers("isProvisioned" to Exception("storage locked"), "signPayload" to Exception("no key"),
            "startProvisioningV2" to Exception("denied"))

        // Errors become negative answers rather than exceptions: false, an empty signature, or a
        // detail that joins the code and message with " - ".
        assertEquals("""{"isProvisioned":false}""", page.checkProvisioning())
        assertEquals("""{"stringToSign":"hello","signature":""}""", page.signMessage("hello"))
        assertEquals("""{"isSuccess":false,"detail":"301 - denied"}""", page.initProvisioning("acc", "ch", "a", "ay", "hk"))
    }

    @Test
    fun deviceHandlersDoTheirWork() {
        // copyText puts the text on the system clipboard as the first item of the primary clip.
        page.copyText("VA 123")
        assertEquals("VA 123", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)

        page.shareText("look")
        // shareText starts a chooser; the text sits in the Intent that the chooser carries as
        // EXTRA_INTENT.
        assertEquals("look", (shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))

        // A real 4×4 JPEG, sent as a base64 data URL, so decoding it as a picture succeeds.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        page.shareImage("data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP), "receipt.jpeg")
        val shared = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        // The picture is written as receipt.jpeg under the FileProvider's blu_files path and
        // shared by that content URI in an ACTION_SEND.
        assertEquals("content://com.id.bussanautofinance.blu.provider/blu_files/receipt.jpeg", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        // The flag is applied through the main looper, so the looper must run before FLAG_SECURE
        // shows in the window attributes.
        page.enablePreventScreenshot(true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun dataThatIsNoPictureIsNotShared() {
        // The bytes have no data: prefix and hold plain text; no activity is started.
        page.shareImage(Base64.encodeToString("not a picture".toByteArray(), Base64.NO_WRAP), "note.jpeg")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    /** The contacts the picker hands back: one picked phone number, with its [photo] if one is set. */
    class PickedContact : ContentProvider() {
        companion object { var photo: String? = null }
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("Budi", "081234", photo)) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun pickedContactGoesToThePage() {
        Robolectric.setupContentProvider(PickedContact::class.java, "com.android.contacts")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        page.chooseContact()
        // chooseContact starts the picker for a result; its Intent is kept so the result can be
        // delivered back to it.
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)

        // The picker's result is delivered as a contact data URI; the bridge then reads the row
        // and scripts it to the page.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))

        assertTrue(pageGot("detail: {name: \"Budi\", phoneNumber: \"081234\""))
    }

    @Test
    fun viewInAFragmentTakesAContactsPhotoAndAPickedFile() {
        // The fragment is committed synchronously, so it is attached before the view is given it
        // as its context parent.
        val fragment = Fragment()
        (screen as AppCompatActivity).supportFragmentManager.beginTransaction().add(fragment, "blu").commitNow()
        val view = BluView(screen).apply { setContextParent(fragment) }
        val photo = File(app.filesDir, "budi.jpg").apply { outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        // A file URI of a real JPEG serves as the contact's photo, so the page receives it as a
        // base64 data URL.
        PickedContact.photo = Uri.fromFile(photo).toString()
        Robolectric.setupContentProvider(PickedContact::class.java, "com.android.contacts")
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)

        // Results are delivered by calling handleActivityResult directly; request code 2001
        // carries the contact data here.
        view.handleActivityResult(2001, Activity.RESULT_OK, Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        // The expected text contains the slash escaped as \/, the way org.json writes it inside a
        // string.
        assertTrue(shadowOf(view.getBluWebView()).lastEvaluatedJavascript!!.contains("profilePicture: \"data:image\\/jpg;base64,"))

        var picked: List<Uri>? = null
        // getFileFromGallery starts an ACTION_OPEN_DOCUMENT picker and keeps the callback until a
        // result arrives with request code 2002.
        view.getFileFromGallery { picked = it.toList() }
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, shadowOf(screen).nextStartedActivity.action)
        view.handleActivityResult(2002, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs/image/1")))
        assertEquals(listOf(Uri.parse("content://docs/image/1")), picked)
    }

    @Test
    fun documentCameraSendsTheCapturedPhotoToThePage() {
        // The CAMERA permission is granted first, and the camera view is shown after the main
        // looper runs.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        page.openCamera("faceEnrollment", "id")
        shadowOf(Looper.getMainLooper()).idle()
        val camera = screen.findViewById<BluCameraView>(R.id.bluCameraView)
        assertEquals(View.VISIBLE, camera.visibility)
        val metrics = app.resources.displayMetrics
        // Measuring and laying the view out at the screen's size gives it real dimensions before
        // the capture button is pressed.
        camera.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
        camera.layout(0, 0, metrics.widthPixels, metrics.heightPixels)

        camera.findViewById<View>(R.id.captureButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After capture the preview shows the very Bitmap object that capturedBitmap holds, not a
        // copy.
        assertSame(camera.capturedBitmap, (camera.findViewById<ImageView>(R.id.capturedImageView).drawable as BitmapDrawable).bitmap)
        camera.findViewById<View>(R.id.confirmButton).performClick()

        // Confirming sends a cameraCapture CustomEvent with a JPEG data URL to the page and hides
        // the camera view.
        assertTrue(pageGot("new CustomEvent('cameraCapture',{ detail: {image: 'data:image/jpeg;base64,"))
        assertEquals(View.GONE, camera.visibility)
    }

    @Test
    fun profileFrameReportsItsTopLeftCorner() {
        // A 1000×2000 frame of document type profile. Drawing it computes the crop rectangle,
        // which is reported as ratios of the view's width and height.
        val frame = BluFrameView(app, null).apply { documentType = "profile"; layout(0, 0, 1000, 2000) }
        frame.draw(Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)))
        // In pixels: left 0.075×1000 = 75, top 0.2875×2000 = 575, width 0.85×1000 = 850, height
        // 0.425×2000 = 850, so the crop is an 850-pixel square.
        assertEquals(mapOf("pointXRatio" to 0.075f, "pointYRatio" to 0.2875f, "widthRatio" to 0.85f, "heightRatio" to 0.425f), frame.getCropPointAndSize())
    }

    @Test
    fun linksToOtherSitesAreNotLoaded() {
        val client = shadowOf(webView).webViewClient
        // This checks the String overload of shouldOverrideUrlLoading; BluPartialViewTest checks
        // the request overload.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://blu.sdk.invalid/payment-verification"))
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://shop.example/terms"))
    }

    @Test
    fun fileIsDownloadedAndOpenedOrItsFailureReported() {
        // A local server on a free port (port 0) serves four bytes of PDF header at /statement;
        // any other path gets the server's 404.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/statement") { it.sendResponseHeaders(200, 4); it.responseBody.use { body -> body.write("%PDF".toByteArray()) } }
            start()
        }
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // openFile downloads with the given method and a null body, answers the page, and
            // starts a chooser typed by the file's content.
            page.openFile("GET", "$base/statement", null, "statement")
            assertTrue(pageGot("{ detail: {isSuccess: 'true'}}"))
            val chooser = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals("application/pdf", chooser.type)

            page.openFile("GET", "$base/missing", null, "missing")
            // A failed download answers isSuccess 'false' with the reason 'null file'.
            assertTrue(pageGot("{ detail: {isSuccess: 'false', reason: 'null file'}}"))
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun webPermissionsAreGrantedToThePage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        var located: List<Any?>? = null
        // With only coarse location granted, the prompt asks for permissions and leaves the
        // callback uncalled.
        shadowOf(webView).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://blu.sdk.invalid") { origin, allow, retain -> located = listOf(origin, allow, retain) }
        // The manifest declares the fine location: the user is asked for it too
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        assertNull(located)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Asked again once fine location is also granted, the prompt allows the origin and asks
        // for the decision to be retained.
        shadowOf(webView).webChromeClient!!.onGeolocationPermissionsShowPrompt("https://blu.sdk.invalid") { origin, allow, retain -> located = listOf(origin, allow, retain) }
        assertEquals(listOf("https://blu.sdk.invalid", true, true), located)

        val asked = arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE)
        var granted: List<String>? = null
        // This PermissionRequest records what is granted; video capture is granted because CAMERA
        // is held.
        shadowOf(webView).webChromeClient!!.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse("https://blu.sdk.invalid")
            override fun getResources() = asked
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() {}
        })
        assertEquals(listOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted)
    }
}

/*
 * Callbacks that BluWebView makes into its host for device features the page asks for. The host
 * must implement every method except reportLatestStatus and makeVideoCall, which default to doing
 * nothing.
 */
package webviewbase

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback

/** What BluWebView asks of the view that hosts it: device features the page calls for. */
interface InternalWebViewListener {
    fun checkForLocationPermission()
    /**
     * The permission request may be null, so implementations must handle that.
     */
    fun checkForOtherPermissions(request: PermissionRequest?)
    fun getFileFromGallery(filePathCallback: ValueCallback<Array<Uri>>?)
    fun copyTextToClipboard(text: String)
    fun openContactActivity()
    fun reportLatestStatus(code: Int, responseBody: String) {}
    fun openFile(method: String, url: String, headers: String?, fileName: String)
    fun makeVideoCall(sessionId: String, agent: String) {}
    fun preventScreenshot(preventScreenshot: Boolean)
    fun openCamera(docType: String, lang: String)
    fun shareImage(imageData: String, fileName: String)
    fun shareText(message: String)
}

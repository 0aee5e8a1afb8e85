/*
 * Hosts a web view and a camera view in one layout and answers the web page's native requests:
 * permissions, photo capture, contact picking, file download and viewing, sharing, clipboard and
 * screenshot blocking. The host must call setContextParent first, and must forward
 * onRequestPermissionsResult, handleActivityResult and back presses. Each permission flow checks,
 * goes ahead at once if granted, or asks under a request code (1001 location, 1003 web resources,
 * 1004 file, 1005 camera, 1006 contacts). A later grant replays the entry point from fields saved
 * beforehand. Results reach the page as CustomEvent scripts run through sendEventScript.
 */
package com.bravinor

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.ContactsContract
import android.provider.Settings
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.widget.RelativeLayout
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.net.BluDebug
import app.net.FileDownloader
import com.id.bussanautofinance.R
import webviewbase.InternalWebViewListener
import com.bravinor.camera.BluCameraView
import com.bravinor.log.BluLogType
import com.bravinor.util.BluPermissionListener
import com.bravinor.util.BluSharedPrefStorage
import com.bravinor.webview.BluWebView
import databinding.BluViewBinding
import permissions.PermissionCallback
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Keep stops code shrinkers from removing or renaming the class. The view acts as its web view's
 * native listener, a lifecycle observer of its host and the callback target of every permission
 * request it starts.
 */
@Keep
class BluView : RelativeLayout, LifecycleObserver, InternalWebViewListener, PermissionCallback {

    /**
     * Property initializers run after the super call and before this body, so binding and
     * sharedPreference already exist when setup runs.
     */
    constructor(context: Context) : super(context) {
        setup()
    }

    /**
     * Used when inflated from XML; attributes are applied after setup, so the debug level comes
     * from the layout's isBluDebug value.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup()
        applyAttributes(attrs)
    }

    /**
     * Same order as the two-argument constructor: setup first, then attributes.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setup()
        applyAttributes(attrs)
    }

    /**
     * Inflated and attached to this layout, giving bluWebView and bluCameraView as children. Only
     * one is visible at a time, switched by onCameraPermissionAllowed and
     * closeCameraAndReturnToWebView.
     */
    private val binding: BluViewBinding =
        BluViewBinding.inflate(LayoutInflater.from(context), this, true)
    private val sharedPreference = BluSharedPrefStorage.getInstance(context)

    /**
     * Set by setContextParent. When both activity and fragment are set, every branch below prefers
     * the activity. onDestroy clears it.
     */
    private var activity: AppCompatActivity? = null
    private var fragment: Fragment? = null

    private val vidCallPerms = arrayOf(
        android.Manifest.permission.CAMERA,
        android.Manifest.permission.RECORD_AUDIO,
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Starts with coarse location only. checkForLocationPermission appends fine location once, if
     * the manifest declares it, and the array keeps it for later calls.
     */
    private var locationPerms = arrayOf(
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    /**
     * On R and above only read access is listed; below R write access is listed too.
     * onPermissionsDenied shows the storage dialog only when every entry here was denied, so below
     * R a denial of write access alone shows nothing.
     */
    private val storagePerms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
    } else {
        arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
    }

    private val cameraPerms = arrayOf(android.Manifest.permission.CAMERA)

    /**
     * Checked both before opening the contact picker and before reading a picked contact's photo
     * thumbnail.
     */
    private val contactPerms = arrayOf(android.Manifest.permission.READ_CONTACTS)

    /**
     * Kept so a grant under code 1003 can re-run checkForOtherPermissions on the same web request.
     */
    private var lastPermissionRequest: PermissionRequest? = null

    /**
     * These fields hold the last openFile and openCamera arguments, so onPermissionAlreadyGranted
     * can replay them under codes 1004 and 1005.
     */
    private var method = ""
    private var fileUrl = ""
    private var fileName = ""
    private var docType = ""
    private var lang = ""

    private var permissionRationaleDialog: AlertDialog? = null

    /**
     * When set, permission requests go to this listener instead of being asked by the view; see
     * onNeedPermission.
     */
    private var permissionListener: BluPermissionListener? = null
    private var bluWebViewListener: BluWebView.IBluWebViewListener? = null

    /**
     * JvmOverloads generates Java overloads for the trailing defaulted parameters; lang defaults
     * to "id". Each open method only forwards its arguments to the matching web view call.
     */
    @JvmOverloads
    fun openBluAuth(
        companyCode: String,
        username: String,
        deviceId: String,
        lang: String? = "id"
    ) {
        binding.bluWebView.openAuthWebView(companyCode, username, deviceId, lang)
    }

    @JvmOverloads
    fun openBluBiller(
        companyCode: String,
        username: String,
        deviceId: String,
        billerType: String,
        partnerReferenceNumber: String,
        lang: String? = "id"
    ) {
        // partnerReferenceNumber is passed ahead of billerType, the reverse of this method's own
        // parameter order. Change both sides together.
        binding.bluWebView.openBluBiller(
            companyCode,
            username,
            deviceId,
            partnerReferenceNumber,
            billerType,
            lang
        )
    }

    @JvmOverloads
    fun openBluLinkage(
        companyCode: String,
        username: String,
        deviceId: String,
        challenge: String,
        challengeId: String,
        clientId: String? = "",
        thankYouPageUrl: String? = null,
        tokenExpiryUrl: String? = null,
        returnUrl: String? = null,
        lang: String? = "id",
        oauthToken: String? = null
    ) {
        binding.bluWebView.openBluLinkage(
            companyCode,
            username,
            deviceId,
            challenge,
            challengeId,
            clientId,
            thankYouPageUrl,
            tokenExpiryUrl,
            returnUrl,
            lang,
            oauthToken
        )
    }

    @JvmOverloads
    fun openBluLinkageConfirmation(
        companyCode: String,
        username: String,
        deviceId: String,
        token: String,
        clientId: String? = "",
        thankYouPageUrl: String? = null,
        tokenExpiryUrl: String? = null,
        returnUrl: String? = null,
        lang: String? = "id",
        isDevEnv: Boolean = false
    ) {
        binding.bluWebView.openBluLinkageConfirmation(
            companyCode,
            username,
            deviceId,
            token,
            clientId,
            thankYouPageUrl,
            tokenExpiryUrl,
            returnUrl,
            lang,
            isDevEnv
        )
    }

    @JvmOverloads
    fun openBluPayment(
        companyCode: String,
        username: String,
        deviceId: String,
        virtualAccountNumber: String,
        partnerReferenceNumber: String,
        amount: String,
        customerAdminFee: String,
        billDescription: String,
        thankYouPageUrl: String,
        lang: String? = "id",
        oauthToken: String? = null,
        returnUrl: String? = null
    ) {
        binding.bluWebView.openBluPayment(
            companyCode,
            username,
            deviceId,
            virtualAccountNumber,
            partnerReferenceNumber,
            amount,
            customerAdminFee,
            billDescription,
            thankYouPageUrl,
            lang,
            oauthToken,
            returnUrl
        )
    }

    @JvmOverloads
    fun openBluQris(
        companyCode: String,
        username: String,
        deviceId: String,
        partnerReferenceNumber: String,
        qrisCode: String,
        homepageUrl: String,
        lang: String? = "id",
        oauthToken: String? = null,
    ) {
        binding.bluWebView.openBluQris(
            companyCode,
            username,
            deviceId,
            partnerReferenceNumber,
            qrisCode,
            homepageUrl,
            lang,
            oauthToken
        )
    }

    @JvmOverloads
    fun openBluTopUp(
        companyCode: String,
        username: String,
        deviceId: String,
        lang: String? = "id"
    ) {
        binding.bluWebView.openTopUpWebView(
            companyCode,
            username,
            deviceId,
            lang
        )
    }

    @JvmOverloads
    fun openBluTransfer(
        companyCode: String,
        username: String,
        deviceId: String,
        partnerReferenceNumber: String,
        lang: String? = "id"
    ) {
        binding.bluWebView.openBluTransfer(
            companyCode,
            username,
            deviceId,
            partnerReferenceNumber,
            lang
        )
    }

    /**
     * Set by getFileFromGallery and held until the 2002 activity result. triggerFileCallback
     * answers it once and clears it.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Raw headers string from openFile, kept so code 1004 can replay the download.
     */
    private var fileHeaders: String? = null

    /**
     * Must be called before any permission or activity launch flow. It also registers this view
     * with the owner's lifecycle so onDestroy runs.
     */
    fun setContextParent(activity: AppCompatActivity) {
        this.activity = activity
        attachLifecycleObserver(activity)
    }

    fun setContextParent(fragment: Fragment) {
        this.fragment = fragment
        attachLifecycleObserver(fragment)
    }

    /**
     * Runs on every construction. It drops the stored flash flag so the camera starts from its
     * default flash state, then registers this view for the web view's native callbacks.
     */
    private fun setup() {
        val editor = sharedPreference.prefs.edit()
        editor.remove("BLU_IS_FLASH_ON")
        editor.apply()
        binding.bluWebView.setInternalWebViewListener(this)
    }

    /**
     * Reads the isBluDebug attribute (default false) and sets the global BluDebug.level to 1 or 0.
     * This affects every user of BluDebug, not only this view. The typed array must be recycled
     * after reading.
     */
    private fun applyAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BluView)

        val debugMode = typedArray.getBoolean(R.styleable.BluView_isBluDebug, false)
        val isShowCaptureImage = typedArray.getBoolean(R.styleable.BluView_isShowCaptureImage, false)

        typedArray.recycle()
        BluDebug.level = if (debugMode) 1 else 0
    }

    /**
     * Opens the camera at once when permission is held. Otherwise it asks under 1005, and a grant
     * comes back through onPermissionAlreadyGranted, which calls this again with the saved docType
     * and lang. If neither activity nor fragment is set, nothing happens.
     */
    private fun checkForCameraPermission(docType: String, lang: String) {
        val helper = PermissionCallback.PermissionHelper
        val grantedPerms = !helper.lacksPermissions(context, cameraPerms)
        if (grantedPerms) {
            // Perms were already granted
            onCameraPermissionAllowed(docType, lang)
            return
        }

        if (activity != null) {
            helper.checkAndRequest(activity!!, cameraPerms, this, 1005)
        } else {
            fragment?.let {
                helper.checkAndRequestFromFragment(it, cameraPerms, this, 1005)
            }
        }
    }

    /**
     * Reads the permissions the app's manifest declares to decide whether precise location can be
     * asked for.
     */
    override fun checkForLocationPermission() {
        var fineLocationPerm = false
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            PackageManager.GET_PERMISSIONS
        )

        val requestedPerms: Array<String> = packageInfo.requestedPermissions

        // Example: a manifest declaring both location permissions turns locationPerms into
        // [COARSE, FINE] and builds the location manager with high accuracy. With coarse alone,
        // accuracy stays low.
        if (requestedPerms.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Asked for along with the coarse permission, as the location is then precise
            if (!locationPerms.contains(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationPerms = locationPerms.plus(android.Manifest.permission.ACCESS_FINE_LOCATION)
            }
            fineLocationPerm = true
        }

        // Check perms else request again to the user
        val helper = PermissionCallback.PermissionHelper
        val isPermitted = !helper.lacksPermissions(context, locationPerms)

        // Once granted, the location manager is set up before the page is told location is
        // allowed.
        if (isPermitted) {
            // Perms were already granted
            binding.bluWebView.initLocationManager(isHighAccuracy = fineLocationPerm)
            binding.bluWebView.onGeoLocationAllowed()
            return
        }

        if (activity != null) {
            helper.checkAndRequest(activity!!, locationPerms, this, 1001)
        } else {
            fragment?.let {
                helper.checkAndRequestFromFragment(it, locationPerms, this, 1001)
            }
        }
    }

    /**
     * Maps the page's requested web resources to Android permissions and grants the request once
     * all of them are held.
     */
    override fun checkForOtherPermissions(request: PermissionRequest?) {
        // copyOf makes the in-place rewrites below leave the request's own array alone. A null
        // request or resource list gives an empty array.
        var requestedPerms: Array<String> = request?.resources?.copyOf() ?: arrayOf()
        lastPermissionRequest = request

        // Example: [RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE] becomes [CAMERA,
        // MODIFY_AUDIO_SETTINGS, RECORD_AUDIO]. plus creates a new array, so the loop keeps
        // walking the original while later index writes land in the new one at the same positions.
        // Other resources pass through unchanged.
        requestedPerms.forEachIndexed { index, s ->
            if (s == android.webkit.PermissionRequest.RESOURCE_VIDEO_CAPTURE) {
                requestedPerms[index] = android.Manifest.permission.CAMERA
            }
            if (s == android.webkit.PermissionRequest.RESOURCE_AUDIO_CAPTURE) {
                requestedPerms[index] = android.Manifest.permission.MODIFY_AUDIO_SETTINGS
                requestedPerms = requestedPerms.plus(android.Manifest.permission.RECORD_AUDIO)
            }
        }
        // Check perms else request again to the user
        val helper = PermissionCallback.PermissionHelper
        val isPermitted = !helper.lacksPermissions(context, requestedPerms)

        if (isPermitted) {
            // Perms were already granted
            binding.bluWebView.onPermissionsRequestedAllowed(request)
            return
        }

        if (activity != null) {
            helper.checkAndRequest(activity!!, requestedPerms, this, 1003)
        } else {
            fragment?.let {
                helper.checkAndRequestFromFragment(it, requestedPerms, this, 1003)
            }
        }
    }

    /**
     * The text replaces the current primary clip, labelled "bluClipboard".
     */
    override fun copyTextToClipboard(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("bluClipboard", text)
        clipboard.setPrimaryClip(clipData)
    }

    fun getBluWebView() = binding.bluWebView

    /**
     * A new scope on Main.immediate downloads on IO in downloadFile, then returns to the main
     * thread to send openFileFinish and start the viewer. The scope is not tied to the view's
     * lifecycle.
     */
    private fun downloadAndOpenFile(method: String, fileUrl: String, headers: String?, fileName: String) {
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch {
            val file = downloadFile(method, fileUrl, headers, fileName)

            if (file != null) {
                // The success event is sent before the chooser opens, so it reports a finished
                // download, not a successful view.
                sendOpenFileFinishedEvent(true)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                // getUriForFile throws unless a FileProvider with this authority is declared whose
                // paths cover the external downloads directory.
                val providerAuthority = context.packageName + ".blu.provider"
                val uri = FileProvider.getUriForFile(
                    context,
                    providerAuthority,
                    file
                )

                // The type is always PDF, matching the .pdf name downloadFile gives.
                intent.setDataAndType(uri, "application/pdf")

                context.startActivity(Intent.createChooser(intent, null))
            } else {
                sendOpenFileFinishedEvent(false, "null file")
            }
        }
    }

    /**
     * Returns the downloaded file or null. Example: fileName "statement" gives "<app external
     * Download dir>/statement.pdf". A name resolving outside that directory, such as "../x",
     * returns null before anything is written.
     */
    private suspend fun downloadFile(method: String, url: String, headers: String?, fileName: String): File? {
        return withContext(Dispatchers.IO) {
            val downloadPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val filePath = "$downloadPath/$fileName.pdf"
            var file: File? = File(filePath)

            if (!isInsideDir(file!!, File(downloadPath.toString()))) {
                return@withContext null
            }

            // A creation failure is only logged; the download still tries to write the file.
            try {
                file!!.createNewFile()
                if (BluDebug.isDebug) {
                    Log.d("BraviNorLog", "File created: $file")
                }
            } catch (exc: IOException) {
                exc.printStackTrace()
            }

            // A null or malformed headers string leaves headersJson null instead of stopping the
            // download.
            val headersJson: JSONObject? = try {
                JSONObject(headers)
            } catch (json: JSONException) {
                json.printStackTrace()
                null
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
                null
            }

            // Any download exception is reported to the web view listener at ERROR level and turns
            // the result into null. The caller then sends a failed openFileFinish with reason
            // "null file".
            try {
                FileDownloader.download(
                    fileUrl = url,
                    targetFile = file,
                    method = method,
                    headers = headersJson
                )
            } catch (exc: Exception) {
                exc.printStackTrace()
                bluWebViewListener?.bluLog(BluLogType.ERROR, null, exc)
                file = null
            }
            file
        }
    }

    /**
     * Sends 'contactChanged' with name, number and picture data URL, and sends nothing when name
     * or number is null. handleActivityResult passes "" as the picture when none was read.
     */
    private fun insertContacts(name: String?, phoneNumber: String?, imageBase64: String?) {
        if (name == null || phoneNumber == null) {
            return
        }

        // Values are quoted as JS string literals so contact data cannot break the script
        sendEventScript("var event = new CustomEvent('contactChanged',{ detail: {name: ${JSONObject.quote(name)}, phoneNumber: ${JSONObject.quote(phoneNumber)}, profilePicture: ${JSONObject.quote(imageBase64.toString())}}});" +
                "window.dispatchEvent(event);")
    }

    /**
     * Posted to the main looper because it changes view visibility and starts the camera. The web
     * view is hidden while the camera shows. A capture sends a 'cameraCapture' event carrying a
     * JPEG data URL and the document type, then returns to the web view.
     */
    private fun onCameraPermissionAllowed(docType: String, lang: String) {
        Handler(context.mainLooper).post {
            binding.bluWebView.visibility = View.GONE
            binding.bluCameraView.visibility = View.VISIBLE
            binding.bluCameraView.initialize(
                docType = docType,
                lang = lang,
                photoListener = object: BluCameraView.PhotoCallback {
                    override fun onImageCaptured(result: String) {
                        if (BluDebug.isDebug) {
                            Log.d("BraviNorLog", "camresult:$result")
                        }
                        // result and docType are placed inside single-quoted JS strings as they
                        // are.
                        val eventScript = "var event = new CustomEvent('cameraCapture',{ detail: {image: 'data:image/jpeg;base64,$result', document: '$docType' }});" +
                                "window.dispatchEvent(event);"
                        sendEventScript(eventScript)
                        closeCameraAndReturnToWebView()
                    }
                }
            )
        }
    }

    /**
     * Opens the system picker restricted to phone entries. The host must forward the pick to
     * handleActivityResult, where it arrives under code 2001.
     */
    private fun onReadContactAllowed() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE

        if (activity != null) {
            activity!!.startActivityForResult(intent, 2001)
        } else {
            fragment?.startActivityForResult(intent, 2001)
        }
    }

    /**
     * The only button first reports a failed openFileFinish with reason "permission", then opens
     * this app's settings page so the user can grant storage there.
     */
    private fun onStoragePermissionDenied() {
        val dialog = AlertDialog
            .Builder(context)
            .setMessage(R.string.storage_permission_denied_message)
            .setPositiveButton(R.string.permission_positive_button) { _, _ ->
                sendOpenFileFinishedEvent(false, "permission")
                val intent =
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                context.startActivity(intent)
            }.create()

        permissionRationaleDialog = dialog
        dialog.show()
    }

    /**
     * Saves the image in internal storage and sends it with ACTION_SEND, granting read access on a
     * FileProvider URI. If decoding or saving fails, nothing is shared.
     */
    override fun shareImage(imageData: String, fileName: String) {
        val imageFile = saveImage(imageData, fileName) ?: return

        val providerAuthority = context.packageName + ".blu.provider"
        val uri = FileProvider.getUriForFile(
            context,
            providerAuthority,
            imageFile
        )
        val intent = Intent(Intent.ACTION_SEND)

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.type = "image/*"

        context.startActivity(intent)
    }

    /**
     * Unlike shareImage, the text goes through a chooser.
     */
    override fun shareText(message: String) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.putExtra(Intent.EXTRA_TEXT, message)
        sendIntent.type = "text/plain"

        val shareIntent =
            Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
    }

    /**
     * Strips a JPEG data-URL prefix, decodes the base64 into a bitmap, then re-encodes it as JPEG
     * at quality 90 into filesDir/fileName. A bitmap that fails to decode, or a name escaping
     * filesDir, returns null.
     */
    private fun saveImage(imageData: String?, fileName: String): File? {
        val bytes = Base64.decode(imageData?.removePrefix("data:image/jpeg;base64,"), Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null

        val file = File(context.filesDir.toString() + "/" + fileName)
        if (!isInsideDir(file, context.filesDir)) {
            return null
        }
        try {
            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return null
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            return null
        }
        return file
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved first. The appended
     * separator keeps siblings with a shared prefix out: "/data/files2/a" does not start with
     * "/data/files/". The directory itself does not count as inside, and an IOException while
     * resolving counts as outside.
     */
    private fun isInsideDir(file: File, dir: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Without this registration the ON_DESTROY handler is never called.
     */
    private fun attachLifecycleObserver(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    /**
     * Only swaps visibility; callers release the camera themselves when needed.
     */
    private fun closeCameraAndReturnToWebView() {
        binding.bluCameraView.visibility = View.GONE
        binding.bluWebView.visibility = View.VISIBLE
    }

    /**
     * The host must forward its activity results here. Nothing happens unless setContextParent was
     * called.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (activity != null || fragment != null) {
            if (requestCode == 2001) {
                if (resultCode == Activity.RESULT_OK) {
                    // Inside the nested apply, this is the picked contact's Uri, which is why the
                    // fragment is reached through this@BluView.
                    data?.apply {
                        this.data?.apply {
                            var res: Map<String, String> = mapOf()
                            val appContext = activity?.applicationContext
                                ?: this@BluView.fragment?.activity?.applicationContext

                            if (appContext != null) {
                                val projections = arrayOf(
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI,
                                )

                                var phoneCursor: Cursor? = null
                                try {
                                    phoneCursor =
                                        appContext.contentResolver?.query(
                                            this,
                                            projections,
                                            null,
                                            null,
                                            null
                                        )

                                    // Only the first row is read. Null columns are logged and left
                                    // out of res, so a missing name or number stops the flow at
                                    // the blank check below.
                                    if (phoneCursor != null && phoneCursor.moveToFirst()) {
                                        projections.forEach {
                                            val columnIndex =
                                                phoneCursor.getColumnIndex(it)

                                            val propValue =
                                                phoneCursor.getString(columnIndex)
                                            if (propValue != null) {
                                                res = res.plus(it to propValue)
                                            } else {
                                                Log.e(
                                                    "BluContactHelper",
                                                    "Value from $it returns null"
                                                )
                                            }
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()

                                    if (e is SecurityException) {
                                        Log.e(
                                            "BluContactHelper",
                                            "This device might need permission"
                                        )
                                    }
                                }

                                phoneCursor?.close()
                            }

                            val contactName =
                                res[ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME]
                            val contactNumber =
                                res[ContactsContract.CommonDataKinds.Phone.NUMBER]
                            val photoUriStr =
                                res[ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI]
                            var contactImg = ""

                            // The thumbnail is read only while READ_CONTACTS is held. Otherwise
                            // contactImg stays "" and the contact is sent without a picture.
                            if (photoUriStr != null) {
                                if (!PermissionCallback.PermissionHelper.lacksPermissions(context, contactPerms)) {
                                    val photoInputStream =
                                        Uri.parse(photoUriStr).let { uri ->
                                            context.contentResolver.openInputStream(
                                                uri
                                            )
                                        }
                                    // Re-encoded as JPEG at quality 70 and base64 without line
                                    // breaks, so the string fits in one JS literal.
                                    val bmp =
                                        photoInputStream.use { BitmapFactory.decodeStream(it) }
                                    val imgBos = ByteArrayOutputStream()
                                    bmp.compress(
                                        Bitmap.CompressFormat.JPEG,
                                        70,
                                        imgBos
                                    )
                                    val imgBytes = imgBos.toByteArray()
                                    val imgB64 = Base64.encodeToString(
                                        imgBytes,
                                        Base64.NO_WRAP
                                    )

                                    // For a content URI the extension comes from the resolver's
                                    // MIME type via MimeTypeMap, e.g. image/jpeg gives "jpg". For
                                    // other schemes it comes from the path.
                                    val extension: String? = context.applicationContext
                                        ?.let {
                                            val photoUri: Uri = Uri.parse(photoUriStr)
                                            val extensionVal: String = if (photoUri.scheme.equals(ContentResolver.SCHEME_CONTENT)) {
                                                //If scheme is a content
                                                MimeTypeMap.getSingleton()
                                                    .getExtensionFromMimeType(it.contentResolver.getType(photoUri))!!
                                            } else {
                                                val path = photoUri.path!!
                                                //If scheme is a File
                                                MimeTypeMap.getFileExtensionFromUrl(
                                                    Uri.fromFile(File(path)).toString()
                                                )
                                            }
                                            extensionVal
                                        }

                                    contactImg = "data:image/$extension;base64,$imgB64"
                                }
                            }

                            // Returns from the inner apply only, so no event is sent when name or
                            // number is blank.
                            if (contactName.isNullOrBlank() || contactNumber.isNullOrBlank()) return@apply

                            insertContacts(contactName, contactNumber, contactImg)
                        }
                    }
                }
            } else if (requestCode == 2002) {
                // A cancelled or failed pick still answers the web callback, with Uri.EMPTY.
                if (resultCode != Activity.RESULT_OK) {
                    triggerFileCallback()
                    return
                }

                // Takes a persistable grant so the URI stays readable after the picker closes,
                // then hands it to the page. A result without a data URI also answers with
                // Uri.EMPTY.
                data?.data?.also { uri ->
                    context.contentResolver.takePersistableUriPermission(
                        uri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    triggerFileCallback(uri)
                } ?: triggerFileCallback()
            }
        }
    }

    /**
     * Lets the host ask before consuming back. Returns true while the camera is shown or the web
     * view has history; the host calls onBackPressed only then.
     */
    fun hasHandleBackPress(): Boolean {
        if (binding.bluCameraView.visibility == View.VISIBLE) {
            return true
        }

        return binding.bluWebView.canGoBack()
    }

    fun onBackPressed() {
        if (binding.bluCameraView.visibility == View.VISIBLE) {
            // When readyToCapture is true, back leaves the camera and releases it. Otherwise back
            // calls resetCapture and stays on the camera.
            if (binding.bluCameraView.readyToCapture) {
                closeCameraAndReturnToWebView()
                binding.bluCameraView.release()
            } else {
                val cameraView = binding.bluCameraView
                if (BluDebug.isDebug) {
                    Log.d("BraviNorLog", "readyToCapture: ${cameraView.readyToCapture}")
                }
                if (!cameraView.readyToCapture) {
                    cameraView.resetCapture()
                }
            }
        } else if (binding.bluWebView.canGoBack()) {
            binding.bluWebView.goBack()
        }
    }

    /**
     * Called through the owner registered in setContextParent. It drops the activity reference and
     * frees the camera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity = null
        binding.bluCameraView.release()
    }

    /**
     * With a permissionListener set, the host gets the request and must later call
     * onRequestPermissionsResult. Otherwise the view asks through the activity, or through the
     * fragment when no activity is set.
     */
    override fun onNeedPermission(permissions: Array<String>, requestCode: Int) {
        permissionListener?.onPermissionNeeded(permissions, requestCode)
            ?: if (activity != null) {
                ActivityCompat.requestPermissions(activity!!, permissions, requestCode)
            } else {
                fragment?.requestPermissions(permissions, requestCode)
            }
    }

    /**
     * Maps request codes back to their entry points. Each re-checks permissions and now goes
     * ahead: 1004 replays openFile with the saved arguments, and 1003 reuses
     * lastPermissionRequest.
     */
    override fun onPermissionAlreadyGranted(requestCode: Int) {
        when (requestCode) {
            1001 -> checkForLocationPermission()
            1003 -> checkForOtherPermissions(lastPermissionRequest)
            1004 -> openFile(method, fileUrl, fileHeaders, fileName)
            1005 -> checkForCameraPermission(docType, lang)
            1006 -> openContactActivity()
        }
    }

    /**
     * Picks the rationale text by request code, with 1003 falling to the generic message. Deny
     * reports through onPermissionsDenied; allow asks again through onNeedPermission.
     */
    override fun onPermissionPreviouslyDenied(permissions: Array<String>, requestCode: Int) {
        val rationale = when (requestCode) {
            1001 -> R.string.location_permission_rationale
            1004 -> R.string.storage_permission_rationale
            1005 -> R.string.camera_permission_rationale
            1006 -> R.string.contact_permission_rationale
            else -> R.string.permission_rationale
        }

        val dialog = AlertDialog
            .Builder(context)
            .setMessage(rationale)
            .setNegativeButton(R.string.permission_negative_button) { dialog, _ ->
                dialog?.dismiss()
                onPermissionsDenied(requestCode, permissions.toList())
            }
            .setPositiveButton(R.string.permission_positive_button) { dialog, _ ->
                dialog?.dismiss()
                onNeedPermission(permissions, requestCode)
            }.create()

        permissionRationaleDialog = dialog
        dialog.show()
    }

    /**
     * On code 1001 the page is told location was denied. Code 1004 opens the settings dialog only
     * when all storage permissions were denied. Other codes, including 1003 and 1005, tell the
     * page nothing.
     */
    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        when {
            requestCode == 1001 -> {
                binding.bluWebView.onGeoLocationDenied()
            }
            // Below Android R a contacts denial still opens the picker, and the pick returns
            // through handleActivityResult as usual.
            requestCode == 1006 && Build.VERSION.SDK_INT < Build.VERSION_CODES.R -> {
                onReadContactAllowed()
            }
            requestCode == 1004 && permissions.containsAll(storagePerms.toList()) -> {
                onStoragePermissionDenied()
            }
        }
    }

    /**
     * Sorts results into granted and denied by index, and both branches can run for one request.
     * Example: code 1003 with CAMERA granted and RECORD_AUDIO denied re-runs the check and also
     * calls onPermissionsDenied. Empty arrays, as from an interrupted request, trigger neither.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val allowedPerms = arrayListOf<String>()
        val deniedPerms = arrayListOf<String>()

        permissions.forEachIndexed { index, perm ->
            val grantResult = grantResults[index]
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                allowedPerms.add(perm)
            } else if (grantResult == PackageManager.PERMISSION_DENIED) {
                deniedPerms.add(perm)
            }
        }

        if (allowedPerms.isNotEmpty()) {
            onPermissionAlreadyGranted(requestCode)
        }

        if (deniedPerms.isNotEmpty()) {
            onPermissionsDenied(requestCode, deniedPerms)
        }
    }

    /**
     * Saves docType and lang before the check so a grant under 1005 can replay them.
     */
    override fun openCamera(docType: String, lang: String) {
        this.docType = docType
        this.lang = lang
        checkForCameraPermission(docType, lang)
    }

    /**
     * Same check-or-ask pattern under code 1006; a grant opens the picker.
     */
    override fun openContactActivity() {
        val helper =
            PermissionCallback.PermissionHelper
        val isPermitted = !helper.lacksPermissions(context, contactPerms)

        if (isPermitted) {
            onReadContactAllowed()
            return
        }

        if (activity != null) {
            helper.checkAndRequest(activity!!, contactPerms, this, 1006)
        } else {
            fragment?.let {
                helper.checkAndRequestFromFragment(it, contactPerms, this, 1006)
            }
        }
    }

    /**
     * Saves the arguments for replay under 1004, then downloads at once without any storage
     * permission check.
     */
    override fun openFile(method: String, url: String, headers: String?, fileName: String) {
        this.method = method
        fileUrl = url
        fileHeaders = headers
        this.fileName = fileName

        downloadAndOpenFile(method, url, headers, fileName)
    }

    /**
     * Example: (false, "null file") builds var event = new CustomEvent('openFileFinish',{ detail:
     * {isSuccess: 'false', reason: 'null file'}});window.dispatchEvent(event); isSuccess reaches
     * the page as the string 'true' or 'false', not a boolean. A null or blank reason leaves the
     * key out.
     */
    private fun sendOpenFileFinishedEvent(isSuccess: Boolean, reason: String? = null) {
        val resultBuilder = StringBuilder()
        resultBuilder.append("var event = new CustomEvent('openFileFinish',")
        resultBuilder.append("{ detail: {isSuccess: '$isSuccess'")

        if (!reason.isNullOrBlank()) {
            resultBuilder.append(", reason: '$reason'")
        }
        resultBuilder.append("}});")
            .append("window.dispatchEvent(event);")

        val eventScript = resultBuilder.toString()
        sendEventScript(eventScript)
    }

    /**
     * Sets or clears FLAG_SECURE on the host activity's window, which keeps its content out of
     * screenshots and non-secure displays. requireActivity throws if the fragment is detached. The
     * change is posted to the main looper so it runs on the UI thread.
     */
    override fun preventScreenshot(preventScreenshot: Boolean) {
        val parentActivity: FragmentActivity?
        val errorMessage: String
        if (this.activity != null) {
            parentActivity = this.activity
            errorMessage = ""
        } else if (this.fragment != null) {
            parentActivity = this.fragment!!.requireActivity()
            errorMessage = "To enable screenshot prevention, the fragment needs to be attached to an activity"
        } else {
            parentActivity = null
            errorMessage = "To enable screenshot prevention, this view needs to be attached to an activity"
        }

        if (parentActivity == null) {
            Log.e("BraviNorLog", errorMessage)
            return
        }

        Handler(context.mainLooper).post {
            if (preventScreenshot) {
                parentActivity.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE
                )
            } else {
                parentActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
    }

    /**
     * Every event to the page goes through here and runs on the web view through executeJs.
     */
    fun sendEventScript(script: String) {
        getBluWebView().executeJs(script)
    }

    /**
     * Takes effect only for permission requests made after it is set.
     */
    fun setPermissionListener(listener: BluPermissionListener) {
        this.permissionListener = listener
    }

    /**
     * Also handed to the web view. This view uses it to report download errors.
     */
    fun setWebViewListener(bluWebViewListener: BluWebView.IBluWebViewListener) {
        this.bluWebViewListener = bluWebViewListener
        binding.bluWebView.setListener(bluWebViewListener)
    }

    /**
     * A WebView file chooser callback must be answered exactly once. Clearing it afterwards makes
     * later calls do nothing, and Uri.EMPTY marks that no file was chosen.
     */
    private fun triggerFileCallback(result: Uri = Uri.EMPTY) {
        if (filePathCallback != null) {
            filePathCallback!!.onReceiveValue(arrayOf(result))
            filePathCallback = null
        }
    }

    /**
     * Stores the page's callback and opens the document picker for openable images; the result
     * returns under 2002 through handleActivityResult. With no activity or fragment set, the
     * picker never opens and the callback is not answered.
     */
    override fun getFileFromGallery(filePathCallback: ValueCallback<Array<Uri>>?) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        this.filePathCallback = filePathCallback
        if (activity != null) {
            activity!!.startActivityForResult(intent, 2002)
        } else {
            fragment?.startActivityForResult(intent, 2002)
        }
    }
}

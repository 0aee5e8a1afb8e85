package com.bravinor.camera

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.id.bussanautofinance.R
import com.bravinor.camera.databinding.CameraViewBinding
import com.bravinor.util.BluSharedPrefStorage
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.result.transformer.scaled
import io.fotoapparat.selector.back
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.off
import io.fotoapparat.selector.standardRatio
import io.fotoapparat.selector.torch
import io.fotoapparat.selector.wideRatio
import app.net.BluDebug
import java.io.ByteArrayOutputStream
import java.util.EventListener
import java.util.Locale
import kotlin.math.roundToInt

class BluCameraView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet), EventListener {
    // View binding instance for the camera view layout
    private val binding = CameraViewBinding.inflate(LayoutInflater.from(context), this, true)

    // Shared preferences wrapper to store SDK-related preferences
    private val prefStorage = BluSharedPrefStorage.getInstance(context)

    // Optional callback interface that will receive captured images
    var photoListener: PhotoCallback? = null

    // Lazily builds the camera configuration preferring the highest resolution
    private val configuration: CameraConfiguration by lazy {
        // Both picture and preview try a standard ratio at the highest resolution first, then fall
        // back to wide.
        CameraConfiguration(
            pictureResolution = firstAvailable(
                standardRatio(highestResolution()),
                wideRatio(highestResolution())
            ),
            previewResolution = firstAvailable(
                standardRatio(highestResolution()),
                wideRatio(highestResolution())
            )
        )
    }

    lateinit var cameraInstance: Fotoapparat // Camera instance to be initialized

    private var docType: String? = null // Type of document to be scanned
    var capturedBitmap: Bitmap? = null // Captured image to be displayed
    var lensType = LensType.BACK // Current lens used for capture (default is back)
    var readyToCapture = false // Whether the camera is ready to take a picture
        private set

    init {
        bindClickListeners()
    }

    // Handler for when the capture button is clicked
    fun onCaptureClick(view: View) {
        if (!readyToCapture) {
            Log.i("BraviNorLog", "Blu Camera is not ready to capture, please make sure `initialize` has been called and camera is not capturing")

            return
        }

        // The flag is cleared before the asynchronous capture so repeated taps start only one
        // takePicture. Only resetCapture sets it back to true.
        readyToCapture = false

        // Capture image, convert to bitmap, and scale it to 70%
        cameraInstance.takePicture().toBitmap(scaled(0.7f))
            .whenAvailable {
                // The preview stays stopped until resetCapture starts it again.
                cameraInstance.stop() // Stop camera after capture
                // A null result leaves capturedBitmap null while the controls still hide. Confirm
                // then falls through to resetCapture.
                it?.let { result ->
                    // Determine rotation based on document type and lens
                    val rotationDegrees = when {
                        (docType!! == "faceEnrollment" || docType == "selfieKtp" || docType == "profile") && lensType == LensType.FRONT -> -90F
                        else -> 90F
                    }

                    // Rotate the captured image to correct orientation
                    val matrix = Matrix().apply {
                        postRotate(rotationDegrees)
                    }

                    // Create the final rotated bitmap
                    val rotatedBitmap = Bitmap.createBitmap(result.bitmap, 0, 0, result.bitmap.width, result.bitmap.height, matrix, true)

                    capturedBitmap = rotatedBitmap
                    binding.capturedImageView.setImageBitmap(rotatedBitmap)
                }

                setCameraControlVisibility(View.GONE) // Hide all camera controls
                binding.capturedImageView.visibility = View.VISIBLE // Show preview of captured image
            }
    }

    // Switches between front and back camera lenses
    fun onSwitchLensClick(view: View) {
        when (lensType) {
            LensType.BACK -> {
                cameraInstance.switchLens(front(), configuration)
                binding.flashButton.visibility = View.GONE
                // The flash button is deselected and hidden while the front lens is active.
                binding.flashButton.isSelected = false
                lensType = LensType.FRONT
            }
            else -> {
                cameraInstance.switchLens(back(), configuration)
                binding.flashButton.visibility = View.VISIBLE
                lensType = LensType.BACK
            }
        }
    }

    // Toggles flash mode between on and off, and stores preference
    fun onFlashClick(view: View) {
        // The selection is toggled first, then the new state is persisted under BLU_IS_FLASH_ON
        // and applied to the camera. Only the ktp document type reads it back.
        view.isSelected = !view.isSelected
        val flashOn = if (view.isSelected) {
            val editor: SharedPreferences.Editor = prefStorage.prefs.edit()
            editor.putBoolean("BLU_IS_FLASH_ON", true)
            editor.apply()
            torch()
        } else {
            val editor: SharedPreferences.Editor = prefStorage.prefs.edit()
            editor.putBoolean("BLU_IS_FLASH_ON", false)
            editor.apply()
            off()
        }

        cameraInstance.updateConfiguration(UpdateConfiguration(flashMode = flashOn))
    }

    // Closes the camera and resets capture state
    fun onCloseClick(view: View) {
        resetCapture()
    }

    // Handles confirmation of captured image
    fun onConfirmClick(view: View) {
        val rawBitmap = capturedBitmap ?: return resetCapture() // Reset if no image captured

        val docType = docType!!

        // Only these three document types get the second, overlay-relative crop.
        val shouldUseCropRatio = docType == "ktp" || docType == "npwp" || docType == "signature"

        val overlayFrameHeight = binding.overlayFrame.height
        val overlayFrameWidth = binding.overlayFrame.width
        val bitmapHalfWidth = rawBitmap.width / 2
        val bitmapHalfHeight = rawBitmap.height / 2

        val screenHeight = context.resources.displayMetrics.heightPixels
        val screenWidth = context.resources.displayMetrics.widthPixels
        // A positive value means the screen is taller relative to its width than the bitmap.
        // Example: a 1080x2340 screen gives 2.167 and a 1500x2000 bitmap gives 1.333, so the
        // difference is 0.833.
        val screenToBitmapHeightRatioDiff = (screenHeight.toDouble() / screenWidth.toDouble()) - (rawBitmap.height.toDouble() / rawBitmap.width.toDouble())

        // The overlay's share of screen height is applied to the bitmap. A 1170px frame on a
        // 2340px screen gives 0.5 * 2000 = 1000.
        var bitmapHeightToCrop = ((overlayFrameHeight.toDouble() / screenHeight.toDouble()) * rawBitmap.height).toInt()

        val heightMessage = "parentH: $screenHeight frameH: $overlayFrameHeight bitmapH: ${rawBitmap.height}"
        // Debug output only when SDK logging is enabled
        if (BluDebug.level != 0) {
            Log.d("BraviNorLog", heightMessage)
        }
        if (screenToBitmapHeightRatioDiff > 0.01) {
            // The height is widened by the ratio gap and capped at the bitmap height. In the
            // example, 1000 + 833 = 1833.
            bitmapHeightToCrop = (bitmapHeightToCrop + (bitmapHeightToCrop * screenToBitmapHeightRatioDiff).toInt()).coerceAtMost(rawBitmap.height)
        }

        // This mirrors the height check using width/height. It only widens when the screen is
        // relatively wider than the bitmap; in the example the value is 0.462 - 0.75, which is
        // negative.
        val frameRatioDiff = (screenWidth.toDouble() / screenHeight.toDouble()) - (rawBitmap.width.toDouble() / rawBitmap.height.toDouble())
        var bitmapWidthToCrop = ((overlayFrameWidth.toDouble() / screenWidth.toDouble()) * rawBitmap.width).toInt()
        val widthMessage = "bitmapWidthToCrop: $bitmapWidthToCrop ratioDiff: $frameRatioDiff"
        if (BluDebug.level != 0) {
            Log.d("BraviNorLog", widthMessage)
        }
        if (frameRatioDiff > 0.01) {
            bitmapWidthToCrop = (bitmapWidthToCrop + (bitmapWidthToCrop * frameRatioDiff).toInt()).coerceAtMost(rawBitmap.width)
        }

        // The crop is centred on the bitmap. The caps above keep a widened size within its bounds,
        // and createBitmap throws if the region falls outside.
        var croppedBitmap = Bitmap.createBitmap(rawBitmap, (bitmapHalfWidth - bitmapWidthToCrop / 2), (bitmapHalfHeight - bitmapHeightToCrop / 2), bitmapWidthToCrop, bitmapHeightToCrop)

        // Determine crop ratios based on doc type
        if (shouldUseCropRatio) {
            // The overlay map must hold numeric values under these four keys. A missing key or a
            // non-numeric value throws on the cast.
            val cropRatioAndTranslation = binding.overlayFrame.getCropPointAndSize()

            val translateXRatio = (cropRatioAndTranslation["pointXRatio"] as Number).toFloat()
            val translateYRatio = (cropRatioAndTranslation["pointYRatio"] as Number).toFloat()
            val widthRatio = (cropRatioAndTranslation["widthRatio"] as Number).toFloat()
            val heightRatio = (cropRatioAndTranslation["heightRatio"] as Number).toFloat()

            // Crop the image using ratios from the overlay frame
            croppedBitmap =
                Bitmap.createBitmap(
                    croppedBitmap,
                    (bitmapWidthToCrop * translateXRatio).roundToInt(),
                    (bitmapHeightToCrop * translateYRatio).roundToInt(),
                    (bitmapWidthToCrop * widthRatio).roundToInt(),
                    (bitmapHeightToCrop * heightRatio).roundToInt()
                )
        }

        // Convert final image to base64 and notify listener
        val listener = photoListener
        // With no listener the capture is dropped and the camera restarts. With a listener the
        // captured preview stays up, and the listener decides what happens next.
        if (listener != null) {
            val byteArrImage = ByteArrayOutputStream()
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrImage)
            // JPEG at quality 70, encoded with NO_WRAP, so the string has no line breaks.
            val encodedBase64: String = Base64.encodeToString(byteArrImage.toByteArray(), Base64.NO_WRAP)

            listener.onImageCaptured(encodedBase64)
        } else {
            resetCapture()
        }
    }

    private fun setCameraControlVisibility(visibility: Int) {
        binding.descriptionText.visibility = visibility
        binding.captureButton.visibility = visibility

        setCameraOptionVisibility(visibility) // Update flash/lens option visibility
    }

    // Updates flash/lens button visibility based on doc type and lens
    private fun setCameraOptionVisibility(visibility: Int) {
        val docType = docType

        when {
            docType == "profile" -> {
                binding.switchLensButton.visibility = visibility
                binding.flashButton.visibility = when {
                    // For profile, the flash button is hidden whenever the front lens is active.
                    visibility == View.VISIBLE && lensType == LensType.FRONT -> View.GONE
                    else -> visibility
                }
            }
            docType == "ktp" -> {
                val flashOn = prefStorage.prefs.getBoolean("BLU_IS_FLASH_ON", false)
                binding.switchLensButton.visibility = View.GONE
                binding.flashButton.visibility = visibility
                binding.flashButton.isSelected = flashOn
                // Each time the controls are shown for ktp, the persisted flash state is reapplied
                // to the camera.
                cameraInstance.updateConfiguration(UpdateConfiguration(flashMode = if (flashOn) torch() else off()))
            }
            else -> {
                binding.switchLensButton.visibility = View.GONE
                binding.flashButton.visibility = View.GONE
            }
        }
    }

    // Configures the overlay frame based on document type
    private fun setupOverlayFrame(docType: String) {
        binding.overlayFrame.documentType = docType
        // The title position is only known after layout. The listener removes itself, so it runs
        // once per setupOverlayFrame call.
        binding.titleText.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.overlayFrame.titleBottomPosition = binding.titleText.y.roundToInt() + binding.titleText.height
                    binding.titleText.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        )
        binding.overlayFrame.invalidate()
    }

    // Resets the state to allow capturing again
    fun resetCapture() {
        // This needs cameraInstance, which is assigned only in initialize; a lateinit access
        // before that throws.
        cameraInstance.start()
        readyToCapture = true
        // The previous capture is recycled before its reference is dropped.
        capturedBitmap?.recycle()
        capturedBitmap = null
        setCameraControlVisibility(View.VISIBLE)
        binding.capturedImageView.visibility = View.GONE
    }

    // Initializes the camera UI and starts preview for a given doc type
    fun initialize(docType: String, lang: String, photoListener: PhotoCallback?) {
        // Any earlier camera, listener and bitmap are released before a new camera is built.
        release()
        this.docType = docType

        lensType = when (docType) {
            "faceEnrollment", "selfieKtp", "profile" -> LensType.FRONT
            else -> LensType.BACK
        }

        // Initialize Fotoapparat with selected lens
        cameraInstance = Fotoapparat(context = context, view = binding.previewCamera, lensPosition = if (lensType == LensType.FRONT) front() else back())
        resetCapture()

        // The listener is set after resetCapture, because release has already cleared it.
        this.photoListener = photoListener

        val trackMessage = "#trackAction setupUi $docType"
        if (BluDebug.level != 0) {
            Log.d("BraviNorLog", trackMessage)
        }

        // Set localized resources
        val resource = context.resources
        val configuration = resource.configuration
        Locale(lang).apply {
            // This changes the process-wide default locale, not just this view's resources. It
            // happens before the getString calls so the labels come out localized.
            Locale.setDefault(this)
            configuration.setLocale(this)
        }
        resource.updateConfiguration(configuration, resource.displayMetrics)

        // Set title based on doc type
        val title = when (docType) {
            "faceEnrollment" -> context.getString(R.string.faceEnrollmentTitle)
            "selfieKtp" -> context.getString(R.string.selfieKtpTitle)
            "profile" -> context.getString(R.string.profileTitle)
            "ktp" -> context.getString(R.string.ktpTitle)
            "npwp" -> context.getString(R.string.npwpTitle)
            "signature" -> context.getString(R.string.signatureTitle)
            else -> ""
        }

        binding.titleText.text = title

        // Set description text
        val description = when (docType) {
            "faceEnrollment" -> context.getString(R.string.faceEnrollmentDescription)
            "selfieKtp" -> context.getString(R.string.selfieKtpDescription)
            "ktp" -> context.getString(R.string.ktpDescription)
            "npwp" -> context.getString(R.string.npwpDescription)
            "signature" -> context.getString(R.string.signatureDescription)
            else -> ""
        }
        binding.descriptionText.text = description

        // Set button labels
        binding.confirmButton.text = when(docType) {
            "profile" -> context.getString(R.string.profileConfirmLabel)
            else -> context.getString(R.string.confirmLabel)
        }

        binding.closeButton.text = context.getString(R.string.closeLabel)

        // Set up camera controls and overlay
        setCameraOptionVisibility(View.VISIBLE)
        setupOverlayFrame(docType)

        // Set flash button state from preferences
        val flashState = when (docType) {
            "ktp" -> prefStorage.prefs.getBoolean("BLU_IS_FLASH_ON", false)
            else -> false
        }
        // Only ktp restores the persisted flash selection; every other type starts deselected.
        binding.flashButton.isSelected = flashState
    }

    // Cleans up camera and view resources
    fun release() {
        photoListener = null
        // release also runs from initialize before any camera exists, so this guard avoids
        // touching an unset lateinit.
        if (::cameraInstance.isInitialized) cameraInstance.stop() // Stop camera if started
        capturedBitmap?.recycle() // Recycle bitmap to avoid memory leak
        capturedBitmap = null
    }

    // Binds click listeners to view elements
    fun bindClickListeners() {
        binding.captureButton.setOnClickListener(this::onCaptureClick)
        binding.switchLensButton.setOnClickListener(this::onSwitchLensClick)
        binding.flashButton.setOnClickListener(this::onFlashClick)
        binding.closeButton.setOnClickListener(this::onCloseClick)
        binding.confirmButton.setOnClickListener(this::onConfirmClick)
    }

    // Cleanup when view is removed from screen
    override fun onDetachedFromWindow() {
        release()
        super.onDetachedFromWindow()
    }

    // Interface for handling captured image callback
    interface PhotoCallback {
        fun onImageCaptured(imageBase64: String)
    }
}

package id.lanvira.privypassliveness.ui.viewmodel

import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import id.lanvira.privypassliveness.builder.LivenessResult
import id.lanvira.privypassliveness.core.data.repository.LivenessRepository
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.LanguageCompanion
import id.lanvira.privypassliveness.domain.model.WordingError
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.domain.model.StepDuration
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class LivenessViewModel(
    internal val savedStateHandle: SavedStateHandle,
    internal val livenessRepository: LivenessRepository,
) : ViewModel() {

    /** The one running step of a capture (its start, the session, the submission). */
    internal var job: Job? = null
    internal var mediaRequired: Boolean = false
    internal var faceBitmap: Bitmap? = null
    @JvmField
    internal var livenessResult: LivenessResult? = null

    var nfcCardBitmap: Bitmap? = null

    internal var transactionId = ""
    internal var fcToken = ""
    internal var videoPath: String = ""
    internal var nfcTagId = ""

    /** Preparation states (ImplementAssetState, SetupResult), posted from the IO dispatcher. */
    val preparationLiveData = MutableLiveData<UiState>()
    val captureLiveData = MutableLiveData<UiState>()
    /** Whether a failed preparation shows the error screen with a close button, or a retry toast. */
    val showCloseButton = MutableLiveData<Boolean>()
    val setupLiveData = MutableLiveData<LivenessSetup>()
    /** The setup's error wording: set once a setup has been loaded. */
    val wordingError: LiveData<WordingError> = setupLiveData.map { it.uiSetup.wordingError }
    val networkAvailableLiveData = MutableLiveData(true)
    /** Whether the camera can be had (CameraAvailabilityCallback). */
    val cameraAvailableLiveData = MutableLiveData<Boolean>()
    val languageLiveData = MutableLiveData<Language?>(LanguageCompanion.detectLanguage())

    /**
     * Defaults to 1 when the saved state has no "attempt" entry.
     */
    val attempt: Int get() = savedStateHandle.get<Int>("attempt") ?: 1

    fun handleEvent(event: LivenessStep) {
        // Each call builds its own scope on the IO dispatcher, not tied to this ViewModel, so
        // clearing the ViewModel does not cancel the work.
        CoroutineScope(Dispatchers.IO + SupervisorJob()).launch {
            logAttemptCoroutine(event)
        }
    }

    /** Preparation: session key and device info, then (on ValidatingState) [initialize]. */
    suspend fun implementAsset() = ImplementAssetAction(this).invoke()

    suspend fun initialize() = initializeCoroutine()

    /** The capture session's transaction: steps and colour flash (posts SessionState). */
    suspend fun fetchSession() = fetchSessionCoroutine()

    /** Starts a capture: callback code, attempt, validation (posts CaptureState). */
    suspend fun prepareSession() = prepareSessionCoroutine()

    /** Submits the two faces with the steps' durations (posts SubmitState). */
    suspend fun submitLiveness(first: Bitmap, second: Bitmap, stepDurations: ArrayList<StepDuration>) =
        SubmitLivenessAction(this, first, second, stepDurations).invoke()

    /** Uploads the recording and waits for its answer (posts UploadState). */
    suspend fun submitResult() = submitResultCoroutine()

    /** Posts a failed preparation together with whether it closes (error screen) or can be retried. */
    internal fun postFailure(state: UiState, closeButton: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            showCloseButton.value = closeButton
            preparationLiveData.value = state
        }
    }

    fun updateLanguage(language: Language) {
        languageLiveData.value = language
        val currentSetup = setupLiveData.value
        if (currentSetup != null) {
            // Setting a new instance notifies observers again so they redraw in the new language.
            // Nothing is sent while no setup has arrived.
            setupLiveData.value = currentSetup.copy()
        }
    }

    companion object {
        const val INITIAL_STATE = 0

        /**
         * Returns the data URI and the raw byte count before Base64. Each step keeps its bytes if
         * they come to at most 500 KB by integer division: 513,023 bytes gives 500 and passes,
         * 513,024 gives 501 and falls through.
         */
        internal fun encodeImage(bitmap: Bitmap): Pair<String, Int> {
            val format = "data:image/jpeg;base64,"
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val bytes = outputStream.toByteArray()
            val sizeKB = bytes.size / 1024

            if (sizeKB <= 500) {
                return (format + Base64.encodeToString(bytes, Base64.NO_WRAP)) to bytes.size
            }

            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            val bytes100 = outputStream.toByteArray()
            val sizeKB100 = bytes100.size / 1024

            if (sizeKB100 <= 500) {
                return (format + Base64.encodeToString(bytes100, Base64.NO_WRAP)) to bytes100.size
            }

            // Last step: the quality-98 bytes are returned whatever their size.
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, outputStream)
            val bytes98 = outputStream.toByteArray()
            return (format + Base64.encodeToString(bytes98, Base64.NO_WRAP)) to bytes98.size
        }
    }
}

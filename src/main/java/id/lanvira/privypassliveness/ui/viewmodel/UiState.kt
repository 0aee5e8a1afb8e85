/*
 * Defines the sealed families of states that preparation, session, capture, upload and submission
 * post. The error and success data classes implement these interfaces, so a when over one family
 * can cover every case.
 */
package id.lanvira.privypassliveness.ui.viewmodel

/** The states the view model posts and the screens observe: one family per step of the flow. */
sealed interface UiState

/** Preparation, first part: session key and device info (ImplementAssetAction). */
sealed interface ImplementAssetState : UiState
/**
 * ImplementAssetAction posts CheckingState before its two requests and ValidatingState once both
 * finish.
 */
object CheckingState : ImplementAssetState
object ValidatingState : ImplementAssetState

/** Preparation, second part: callback code and setup (initializeCoroutine). */
sealed interface SetupResult : UiState
object StartState : SetupResult
object ProcessingState : SetupResult

/** The capture session's transaction (fetchSession). */
sealed interface SessionState : UiState
object SessionLoadingState : SessionState

/** The capture's start (prepareSessionCoroutine). */
sealed interface CaptureState : UiState
/**
 * prepareSessionCoroutine posts CaptureReadyState first, CaptureRestartState after a successful
 * validation, and CaptureCancelledState after a RetryableException.
 */
object CaptureReadyState : CaptureState
object CaptureRestartState : CaptureState
object CaptureCancelledState : CaptureState

/** The recording's upload (submitResultCoroutine), then the submission's outcome (SubmitLivenessAction). */
sealed interface UploadState : UiState
/**
 * Set before the upload begins; UploadSuccess or UploadError follows it.
 */
object UploadStartedState : UploadState
sealed interface SubmitState : UiState
object LoadingState : SubmitState

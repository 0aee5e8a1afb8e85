package id.lanvira.privypassliveness.ui.viewmodel

/** The states the view model posts and the screens observe: one family per step of the flow. */
sealed interface UiState

/** Preparation, first part: session key and device info (StartLivenessAction). */
sealed interface CodedOutcome : UiState
object CheckingState : CodedOutcome
object ValidatingState : CodedOutcome

/** Preparation, second part: callback code and setup (initializeCoroutine). */
sealed interface SetupResult : UiState
object StartState : SetupResult
object ProcessingState : SetupResult

/** The capture session's transaction (fetchSession). */
sealed interface ResultState : UiState
object ResultReadyState : ResultState

/** The capture's start (startLivenessCoroutine). */
sealed interface CaptureState : UiState
object CaptureReadyState : CaptureState
object CaptureRestartState : CaptureState
object CaptureCancelledState : CaptureState

/** The submission's outcome. */
sealed interface ErrorState : UiState
object ErrorIdleState : ErrorState
sealed interface LivenessOutcome : UiState
object LoadingState : LivenessOutcome

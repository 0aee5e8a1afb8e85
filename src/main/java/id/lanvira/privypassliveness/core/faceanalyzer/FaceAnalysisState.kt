/*
 * Holds the mutable progress of the liveness gestures as small plain objects: the blink and nod
 * phases, the timed hold, the flash-colour sequence, and the analyzer that the tilt check writes
 * to. None of them carries logic, and each starts at its initial phase, at zero or empty.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

/** Phases of a blink: eyes open, then closed, then open again. */
enum class TrackPhase { INITIAL, FIRST_OPEN, CLOSE }

/** Phases of a double nod, measured against the pitch seen when facing the camera. */
enum class FacePhase { INITIAL, FIRST_STRAIGHT, FIRST_NOD_DOWN, SECOND_STRAIGHT, SECOND_NOD_DOWN }

class FaceTrackState {
    var phase = TrackPhase.INITIAL
}

class FaceStatusHolder {
    var phase = FacePhase.INITIAL
    var progress = 0f
    var baselineAngleX = 0f
}

/** The hold of FACING_FORWARD / HOLD_STILL: when it started and how far it has come. */
class TimingState {
    var startTimeMillis = 0L
    var progressPercent = 0
}

/** The flash colours shown in turn while the second face is held, and where that sequence is. */
class CaptureState {
    var flashColors: List<String> = emptyList()
    var intervalMillis = 0F
    var finished = false
    var lastShownTime = 0L
    var index = 0
}

/** Hands the tilt detector the analyzer whose tilt flags it sets. */
class TiltAnalyzerHolder(val analyzer: FaceLivenessAnalyzer)

/*
 * Runs each CameraX analysis frame through an ML Kit face detector while analyzing is on, then
 * hands the detected faces and the frame to FaceAnalysisCallback. The analyzer builds its own
 * detector and ImageAnalysis use case at construction. It registers itself on that use case with
 * the given executor, so frames arrive once the use case is bound. reset() is what turns analysis
 * on: it clears the last result, starts the tilt listener and returns the blink, nod, timing and
 * flash holders to their starting values. Each FaceAnalysisCallback receives the analyzer itself,
 * which gives it access to these holders and public fields.
 */
package id.lanvira.privypassliveness.core.faceanalyzer

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import android.media.Image
import android.os.Build
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import id.lanvira.privypassliveness.core.camera.CaptureStepHandler
import id.lanvira.privypassliveness.core.utils.CameraConfigurator
import id.lanvira.privypassliveness.core.utils.DeviceRangeTable
import id.lanvira.privypassliveness.core.utils.TiltDetector
import id.lanvira.privypassliveness.domain.model.LivenessGesture
import java.util.concurrent.ExecutorService
import kotlin.math.max
import kotlin.math.min

class FaceLivenessAnalyzer(
  val config: FaceAnalyzerConfig,
  executor: ExecutorService,
  context: Activity,
) : ImageAnalysis.Analyzer {

  public var faceArea = RectF()

  public var stepHandler: CaptureStepHandler? = null

  public var expectedGesture = LivenessGesture.NONE

  public var previewSize = Size(0, 0)

  /**
   * Built with a TiltAnalyzerHolder wrapping this analyzer. It only starts listening when reset()
   * is called.
   */
  public val orientationWatcher =
    TiltDetector(
      context,
      TiltAnalyzerHolder(this),
    )

  /** Set by the tilt detector: the device is held upright. */
  public var isUpright = false

  public var currentStep: Int = 0

  /** Cleared when the device has no accelerometer, so the tilt check can't hold capture up. */
  public var hasTiltSensor = true

  /**
   * A gesture paired with its captured bitmap; reset() clears it to null.
   */
  public var lastResult: Pair<LivenessGesture, Bitmap>? = null

  public var lastTimestamp = 0L

  public val faceDetector: FaceDetector

  public val imageAnalysis: ImageAnalysis

  public val blinkState = FaceTrackState()

  public val nodState = FaceStatusHolder()

  public val timingState = TimingState()

  public val flashState = CaptureState()

  /**
   * False until reset(). While it is false, analyze() closes every frame without running
   * detection.
   */
  public var analyzing: Boolean = false

  init {
    // Classification mode supplies the eye-open probabilities that isEyesOpenEnough reads, and
    // tracking keeps a face's id across frames. Heads narrower than 0.15 of the image width are
    // not reported.
    faceDetector = FaceDetection
      .getClient(
        FaceDetectorOptions.Builder()
          .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
          .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
          .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
          .setMinFaceSize(0.15f)
          .enableTracking()
          .build(),
      )

    // Preferred analysis resolution for the first known device model that matches this one
    val deviceModel = Build.MODEL
    // Keys are model substrings matched case-insensitively. If several keys match, the first in
    // the map's iteration order wins.
    val matchingEntry = DeviceRangeTable.analysisSizeTable.filterKeys {
      deviceModel.contains(it, ignoreCase = true)
    }.firstNotNullOfOrNull { it.value }

    imageAnalysis = ImageAnalysis.Builder()
      .apply {
        // With no matching entry, no selector is set and the builder's default resolution applies.
        // Otherwise the closest lower size is tried first, then a higher one.
        matchingEntry?.let { optimalSize ->
          setResolutionSelector(
            ResolutionSelector.Builder()
              .setResolutionStrategy(
                ResolutionStrategy(
                  optimalSize,
                  ResolutionStrategy.FALLBACK_RULE_CLOSEST_LOWER_THEN_HIGHER,
                ),
              )
              .setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY)
              .build(),
          )
        }
      }.also { CameraConfigurator.configure(it) }.build()
      .also { it.setAnalyzer(executor, this) }
  }

  public fun reset() {
    lastResult = null
    lastTimestamp = 0L
    analyzing = true
    orientationWatcher.startListening()
    blinkState.phase = TrackPhase.INITIAL
    nodState.phase = FacePhase.INITIAL
    nodState.progress = 0f
    // Elapsed time for the timing holder is measured from the most recent reset.
    timingState.startTimeMillis = System.currentTimeMillis()
    timingState.progressPercent = 0
    flashState.finished = false
    flashState.lastShownTime = 0L
    flashState.index = 0
  }

  public fun analyzeImage(imageProxy: ImageProxy, media: Image) {
    // The frame stays open until detection completes, because the InputImage wraps its buffer. The
    // complete listener closes it on success and on failure. The frame evaluator reports no face
    // for an empty list and checks the largest face otherwise.
    faceDetector.process(
      InputImage.fromMediaImage(media, imageProxy.imageInfo.rotationDegrees),
    ).addOnSuccessListener { faces ->
      FaceAnalysisCallback(this, imageProxy).invoke(faces)
    }.addOnCompleteListener {
      imageProxy.close()
    }
  }

  override fun analyze(imageProxy: ImageProxy) {
    // CameraX delivers no new frames until the current one is closed, so every exit path closes
    // it; this path closes it immediately.
    if (!analyzing) {
      imageProxy.close()
      return
    }
    // The underlying Image can be null. Such frames are closed and skipped.
    val mediaImage = imageProxy.image
    if (mediaImage != null) {
      analyzeImage(imageProxy, mediaImage)
    } else {
      imageProxy.close()
    }
  }

  companion object {
    /**
     * Orders the frame's sides short, then long. For example, a 640x480 frame gives 480x640.
     */
    fun toPortraitSize(imageProxy: ImageProxy): Size = Size(
      min(imageProxy.width, imageProxy.height),
      max(imageProxy.width, imageProxy.height),
    )

    /**
     * Created on first access, then shared by every analyzer instance.
     */
    val bypassBlockingIssues by lazy { FaceIssueTypes() }
  }
}

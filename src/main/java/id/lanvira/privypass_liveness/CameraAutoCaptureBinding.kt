/*
 * Inflates the auto-capture layout with no parent and looks up all its views eagerly. A missing id
 * therefore fails at construction with NullPointerException, not later on first use. The fields
 * cover the toolbar and error page, the title, subtitle and info text, the camera preview with its
 * progress bar and status overlay, two result image previews, the instruction list, and the
 * action, repeat, back and redirect controls with the countdown.
 */
package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import id.lanvira.privypass_liveness.core.view.ButtonCustomColor
import id.lanvira.privypass_liveness.core.view.ErrorPageView
import id.lanvira.privypass_liveness.core.view.ToolbarLiveness

/** Binding of layout activity_camera_auto_capture, as the data-binding compiler writes it (no variables). */
internal class CameraAutoCaptureBinding(root: View) : StaticBinding(root) {
    val toolbar: ToolbarLiveness = root.findViewById(R.id.toolbar)!!
    val errorPageView: ErrorPageView = root.findViewById(R.id.error_page_view)!!
    val nsView: View = root.findViewById(R.id.ns_view)!!
    val tvVersion: TextView = root.findViewById(R.id.tv_version)!!
    val tvTitle: TextView = root.findViewById(R.id.tv_title)!!
    val tvSubtitle: TextView = root.findViewById(R.id.tv_subtitle)!!
    val tvInfoCapture: TextView = root.findViewById(R.id.tv_info_capture)!!
    val viewFinder: PreviewView = root.findViewById(R.id.view_finder)!!
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)!!
    val vLivenessCover: View = root.findViewById(R.id.v_liveness_cover)!!
    val ivLivenessStatus: ImageView = root.findViewById(R.id.iv_liveness_status)!!
    val llImagePreview: View = root.findViewById(R.id.ll_image_preview)!!
    val ivPreview: ImageView = root.findViewById(R.id.iv_preview)!!
    val vSeparateResult: View = root.findViewById(R.id.v_separate_result)!!
    val cvPreview2: View = root.findViewById(R.id.cv_preview2)!!
    val ivPreview2: ImageView = root.findViewById(R.id.iv_preview2)!!
    val rvBoarding: RecyclerView = root.findViewById(R.id.rv_boarding)!!
    val btnAction: ButtonCustomColor = root.findViewById(R.id.btn_action)!!
    val tvRepeatCapture: TextView = root.findViewById(R.id.tv_repeat_capture)!!
    val tvBack: TextView = root.findViewById(R.id.tv_back)!!
    val cvRedirect: View = root.findViewById(R.id.cv_redirect)!!
    val tvCountdown: TextView = root.findViewById(R.id.tv_countdown)!!

    companion object {
        /**
         * Inflated without a parent, so the root's own layout width and height attributes are not
         * applied until the view is attached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = CameraAutoCaptureBinding(inflater.inflate(R.layout.activity_camera_auto_capture, null))
    }
}

package com.bravinor.camera.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bravinor.camera.BluFrameView
import com.id.bussanautofinance.R
import io.fotoapparat.view.CameraView

/** View binding of layout blu_camera_view: the document camera's preview, overlay and controls. */
class CameraViewBinding private constructor(val root: View) {
    val previewCamera: CameraView = root.findViewById(R.id.previewCamera)
    val capturedImageView: ImageView = root.findViewById(R.id.capturedImageView)
    val overlayFrame: BluFrameView = root.findViewById(R.id.overlayFrame)
    val titleText: TextView = root.findViewById(R.id.titleText)
    val descriptionText: TextView = root.findViewById(R.id.descriptionText)
    val flashButton: View = root.findViewById(R.id.flashButton)
    val captureButton: View = root.findViewById(R.id.captureButton)
    val switchLensButton: View = root.findViewById(R.id.switchLensButton)
    val closeButton: Button = root.findViewById(R.id.closeButton)
    val confirmButton: Button = root.findViewById(R.id.confirmButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CameraViewBinding {
            val root = inflater.inflate(R.layout.blu_camera_view, parent, false)
            if (attachToParent) parent?.addView(root)
            return CameraViewBinding(root)
        }
    }
}

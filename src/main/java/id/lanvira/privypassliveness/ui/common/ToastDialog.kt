/*
 * Non-blocking, toast-style dialog anchored to the bottom of the screen and raised by offsetY
 * pixels, with a message and an optional action button. Its views are built in onCreate, so the
 * binding exists only once the dialog is shown. The button closes the dialog before handing it to
 * the click handler.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import id.lanvira.privypass_liveness.databinding.LivenessDialogToastBinding

internal class ToastDialog(
  context: Context,
  private val title: String,
  private val buttonText: String,
  private val onClick: DismissThenInvokeLambda,
  private val offsetY: Float,
  private val sideMargin: Float
) : androidx.appcompat.app.AppCompatDialog(context) {

  private lateinit var binding: LivenessDialogToastBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = LivenessDialogToastBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // A transparent, full-width, undimmed window, so only the toast content shows over the screen.
    window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    window?.setDimAmount(0.0f)
    window?.setGravity(Gravity.BOTTOM)

    val attributes = window?.attributes
    attributes?.y = offsetY.toInt()
    window?.attributes = attributes

    // Lets touches outside the dialog reach the window behind it.
    window?.setFlags(
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
    )

    setCanceledOnTouchOutside(false)

    if (sideMargin > 0f) {
      val margin = sideMargin.toInt()
      // Margins are raw pixels: a sideMargin of 32f becomes 32 px, not 32 dp.
      binding.container.layoutParams = (binding.container.layoutParams as ViewGroup.MarginLayoutParams).apply {
        setMargins(margin, 0, margin, 0)
      }
    }

    binding.livenessText.text = title
    // An empty buttonText hides the button entirely.
    binding.livenessButton.visibility = if (buttonText.isNotEmpty()) {
      View.VISIBLE
    } else {
      View.GONE
    }
    binding.livenessButton.text = buttonText
    binding.livenessButton.setOnClickListener {
      super.dismiss()
      onClick(this)
    }
  }

  companion object {
    /**
     * Filled by LivenessDialogs.show and cleared by dismissAll. Dismissing one dialog through its
     * button leaves its entry in place.
     */
    val activeDialogs = LinkedHashMap<String, ToastDialog>()
  }
}

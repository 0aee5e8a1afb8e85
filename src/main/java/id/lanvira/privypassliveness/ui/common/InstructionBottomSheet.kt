/*
 * Bottom sheet dialog that inflates its layout and shows a vertical list of instructions through
 * an InstructionAdapter. It closes when its button is tapped. The constructor applies the title,
 * button text and colors. Callers fill the adapter's data afterwards and may record the shown
 * sheet in currentSheet.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import id.lanvira.privypass_liveness.databinding.LivenessBottomSheetInstructionsBinding
import id.lanvira.privypassliveness.ui.adapter.InstructionAdapter
import id.lanvira.privypassliveness.ui.base.BaseBottomSheetDialog
import java.lang.ref.WeakReference

internal class InstructionBottomSheet(
  context: Context,
  title: String,
  buttonText: String,
  iconBackgroundColor: Int,
  iconTintColor: Int,
  textColor: Int,
  cardColor: Int,
  backgroundColor: Int
) : BaseBottomSheetDialog(context) {

  private val binding = LivenessBottomSheetInstructionsBinding.inflate(LayoutInflater.from(context))
  /**
   * Public so the caller can set instructions, language and type after construction and then
   * notify the adapter.
   */
  val instructionAdapter = InstructionAdapter(context)

  init {
    setContentView(binding.root)

    binding.livenessInstructions.run {
      layoutManager = LinearLayoutManager(context)
      adapter = instructionAdapter
    }

    binding.livenessButton.setOnClickListener { dismiss() }
    binding.livenessTitle.text = title
    binding.livenessButton.text = buttonText

    with(instructionAdapter) {
      this.iconBackgroundColor = iconBackgroundColor
      this.iconTintColor = iconTintColor
      this.textColor = textColor
      this.cardColor = cardColor
    }
    this@InstructionBottomSheet.backgroundColor = backgroundColor
  }

  companion object {
    /**
     * Held weakly so a dismissed sheet and its Context can still be garbage collected;
     * InstructionSheets.show sets it.
     */
    var currentSheet: WeakReference<InstructionBottomSheet?> = WeakReference(null)
  }
}

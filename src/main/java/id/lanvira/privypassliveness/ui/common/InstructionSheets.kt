/*
 * Builds, fills and shows an instruction bottom sheet in one call. Title and button text come from
 * the ModalDescription through getDescriptionOrDefault, with localized providers passed as the
 * second argument. Each color is read from the theme with a resource color passed alongside. The
 * adapter is filled and notified before show. The sheet is also stored weakly in
 * InstructionBottomSheet.currentSheet.
 */
package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.IconMode
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.ModalDescription
import id.lanvira.privypassliveness.domain.model.Theme
import id.lanvira.privypassliveness.domain.model.getDescriptionOrDefault
import id.lanvira.privypassliveness.ui.utils.getColor
import java.lang.ref.WeakReference

internal object InstructionSheets {
fun show(
  context: Context,
  language: Language,
  theme: Theme,
  questionInstruction: ModalDescription,
  instructionType: IconMode,
  instructions: List<Any>,
  onDismiss: () -> Unit
) {
  context.apply {
    val sheet = InstructionBottomSheet(
      context = this@apply,
      title = language.getDescriptionOrDefault(questionInstruction.title, TitleInstructionProvider(language, context)),
      buttonText = language.getDescriptionOrDefault(questionInstruction.button, CloseButtonLabel(language, context)),
      iconBackgroundColor = context.getColor(theme.brandCardInstructionIconBackground, R.color.lavender),
      iconTintColor = context.getColor(theme.brandCardInstructionIcon, R.color.gainsboro),
      textColor = context.getColor(theme.brandCardInstructionText, R.color.blue_grey),
      cardColor = context.getColor(theme.brandCardInstructionBackground, R.color.ghost_white),
      backgroundColor = context.getColor(theme.brandBackground, R.color.lotion)
    )
    sheet.apply {
      instructionAdapter.apply {
        this.instructions = instructions
        this.language = language
        this.instructionType = instructionType
        // A full refresh is needed because the adapter's data is replaced after the RecyclerView
        // was already attached in the sheet's init.
        notifyDataSetChanged()
      }
      setOnDismissListener { onDismiss.invoke() }
    }
    // Overwrites any earlier reference, so only the most recently shown sheet is tracked here.
    InstructionBottomSheet.Companion.currentSheet = WeakReference(sheet)
    sheet.show()
  }
}
}

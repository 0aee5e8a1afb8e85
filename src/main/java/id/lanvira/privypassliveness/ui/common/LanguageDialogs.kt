package id.lanvira.privypassliveness.ui.common

import android.content.Context
import id.lanvira.privypassliveness.domain.model.Language
import java.lang.ref.WeakReference

/** Shows the language bottom sheet and keeps a weak reference to the shown dialog. */
object LanguageDialogs {
  fun show(
    textColor: Int,
    backgroundColor: Int,
    context: Context,
    language: Language,
    onLanguageChanged: (Language) -> Unit
  ) {
    val languageBottomSheetDialog = LanguageBottomSheet(textColor, backgroundColor, context, language, onLanguageChanged)
    // Overwrites any earlier reference; a previously shown sheet is not dismissed here.
    LanguageBottomSheet.instanceRef = WeakReference(languageBottomSheetDialog)
    languageBottomSheetDialog.show()
  }
}

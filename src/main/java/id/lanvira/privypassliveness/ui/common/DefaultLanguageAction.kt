/*
 * No-op function object assigned as the toolbar's initial language-chooser click handler.
 */
package id.lanvira.privypassliveness.ui.common

internal object DefaultLanguageAction : () -> Unit {
  override fun invoke() {}
}

/*
 * No-op function object assigned as the toolbar's initial close-button handler.
 */
package id.lanvira.privypassliveness.ui.common

internal object DefaultBackAction : () -> Unit {
  override fun invoke() {}
}

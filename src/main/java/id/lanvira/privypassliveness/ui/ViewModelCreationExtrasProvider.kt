/*
 * Hands out the activity's default view-model creation extras, typed as Any.
 */
package id.lanvira.privypassliveness.ui

internal class ViewModelCreationExtrasProvider(private val activity: LivenessMainActivity) : () -> Any {
   override fun `invoke`(): Any = activity.defaultViewModelCreationExtras
}

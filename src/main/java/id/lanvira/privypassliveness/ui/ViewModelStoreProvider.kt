/*
 * Hands out the activity's view-model store, typed as Any.
 */
package id.lanvira.privypassliveness.ui

internal class ViewModelStoreProvider(private val activity: LivenessMainActivity) : () -> Any {

   override fun `invoke`(): Any = activity.viewModelStore
}

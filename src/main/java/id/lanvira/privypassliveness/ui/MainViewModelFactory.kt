/*
 * Supplies a new LivenessViewModelFactory on each call, passing the activity as both constructor
 * arguments.
 */
package id.lanvira.privypassliveness.ui

import androidx.lifecycle.ViewModelProvider
import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModelFactory

internal class MainViewModelFactory(private val activity: LivenessMainActivity) : () -> ViewModelProvider.Factory {

   override fun `invoke`(): ViewModelProvider.Factory = LivenessViewModelFactory(activity, activity)
}

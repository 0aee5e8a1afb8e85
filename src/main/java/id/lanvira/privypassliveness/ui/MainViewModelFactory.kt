package id.lanvira.privypassliveness.ui

import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModelFactory

internal class MainViewModelFactory(private val activity: LivenessMainActivity) : () -> Any {

   /**
    * A new factory is built per call, with the activity passed twice.
    */
   override fun `invoke`(): Any = LivenessViewModelFactory(activity, activity)
}

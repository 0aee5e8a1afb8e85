/*
 * Intercepts every back press, because the callback is enabled from construction, and forwards it
 * to the nav host's first child fragment; if that fragment is no BaseFragment, the press is
 * consumed with no effect.
 */
package id.lanvira.privypassliveness.ui

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import id.lanvira.privypassliveness.ui.base.BaseFragment

internal class MainBackPressedCallback(
    private val activity: LivenessMainActivity
) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val fragments = activity.binding.livenessNavHostFragment.getFragment<Fragment>().childFragmentManager.fragments
        (fragments.firstOrNull() as? BaseFragment<*>)?.onBack()
    }
}

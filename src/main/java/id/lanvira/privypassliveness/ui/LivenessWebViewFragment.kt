/*
 * Shows a page in a WebView whose URL and type come from the fragment arguments. An observer
 * reloads and themes the page on each setup emission. The back button closes the host activity.
 */
package id.lanvira.privypassliveness.ui

import android.view.View
import id.lanvira.privypass_liveness.databinding.LivenessFragmentWebViewBinding
import id.lanvira.privypassliveness.ui.base.BaseFragment

internal class LivenessWebViewFragment : BaseFragment<LivenessFragmentWebViewBinding>() {

    /**
     * Each is read on first access, and a missing argument gives an empty string.
     */
    val lazyUrl = lazy { arguments?.getString("url").orEmpty() }
    val lazyType =
        lazy { arguments?.getString("type").orEmpty() }

    override fun setupView() {
        binding?.livenessButtonBack?.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun observeViewModel() {
        // Each setup emission themes the screen and loads the page again.
        viewModel.value.setupLiveData.observe(viewLifecycleOwner, WebContentObserver(this))
    }

    override fun inflateBinding(): LivenessFragmentWebViewBinding {
        return LivenessFragmentWebViewBinding.inflate(layoutInflater)
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the base teardown runs.
        binding?.livenessWebView?.destroy()
        super.onDestroyView()
    }

    private fun onBackClick(view: View) {
        closeHostActivity()
    }
}

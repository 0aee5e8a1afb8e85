package id.lanvira.privypassliveness.ui

import android.view.View
import id.lanvira.privypass_liveness.databinding.LivenessFragmentWebViewBinding
import id.lanvira.privypassliveness.ui.base.BaseFragment

internal class LivenessWebViewFragment : BaseFragment<LivenessFragmentWebViewBinding>() {

    /**
     * Lazy, so the arguments are read on first use. A missing argument yields an empty string.
     */
    val lazyUrl = lazy { arguments?.getString(LivenessActivity.EXTRA_PARAM_URL).orEmpty() }
    val lazyTitle =
        lazy { arguments?.getString(LivenessActivity.EXTRA_PARAM_TYPE).orEmpty() }

    override fun onInitView() {
        binding?.livenessButtonBack?.setOnClickListener {
            onBackClick(it)
        }
    }

    override fun onBindData() {
        viewModelLazy.value.setupLiveData.observe(viewLifecycleOwner) {
            binding?.apply {
                // Each setup emission installs a new client that replaces the previous one.
                livenessWebView.webChromeClient = ProgressWebChromeClient(this)
            }
        }
    }

    override fun createBinding(): LivenessFragmentWebViewBinding {
        return LivenessFragmentWebViewBinding.inflate(layoutInflater)
    }

    override fun onDestroyView() {
        // Destroyed before super.onDestroyView() runs, while the binding is still reachable.
        binding?.livenessWebView?.destroy()
        super.onDestroyView()
    }

    private fun onBackClick(view: View) {
        closeHostActivity()
    }
}

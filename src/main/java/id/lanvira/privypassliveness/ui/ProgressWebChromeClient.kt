/*
 * Mirrors WebView load progress onto the progress bar and hides the bar at 100; nothing here shows
 * it again for later loads.
 */
package id.lanvira.privypassliveness.ui

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import id.lanvira.privypass_liveness.databinding.LivenessFragmentWebViewBinding

internal class ProgressWebChromeClient(private val binding: LivenessFragmentWebViewBinding) :
  WebChromeClient() {

  override fun onProgressChanged(view: WebView?, newProgress: Int) {
    super.onProgressChanged(view, newProgress)
    binding.livenessProgressBar.progress = newProgress

    if (newProgress == 100) {
      binding.livenessProgressBar.visibility = View.GONE
    }
  }
}

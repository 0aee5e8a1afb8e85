/*
 * Shows the terms and conditions. It loads the stored setup to apply a theme colour, wires the
 * close button, sets a localized title and renders a bundled HTML asset in a WebView. The asset
 * and the title choose their language by different checks. The asset is Indonesian only when the
 * preference equals "indonesia", and the title is English only when it equals "english", so any
 * other value gives English terms under an Indonesian title.
 */
package id.lanvira.privypass_liveness.feature

import androidx.activity.viewModels
import id.lanvira.privypass_liveness.AppUtils
import id.lanvira.privypass_liveness.BaseLivenessActivity
import id.lanvira.privypass_liveness.LivenessViewModel
import id.lanvira.privypass_liveness.LivenessViewModelFactory
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.TncLivenessBinding
import id.lanvira.privypass_liveness.core.model.ApplicationSetupData

internal class TncLivenessActivity: BaseLivenessActivity<TncLivenessBinding>() {
    private val viewModelFactory = LivenessViewModelFactory()
    private val viewModel: LivenessViewModel by viewModels { viewModelFactory }

    override fun initialize() {
        // Setup is requested first; setupData then delivers it to the observer registered in
        // observeTheme.
        viewModel.loadSetup(this)

        setupViews()
        observeTheme()

        val isIndo = AppUtils.getPref(this, "language_active") == "indonesia"
        val terms = application.assets.open(if (isIndo) "tnc.html" else "tnc_en.html"
        ).bufferedReader().use {
                it.readText()
            }

        // The style block declares MyFont from a path built from this name and sets the body to
        // 14px left-aligned text.
        val font = "regular"
        val cssStyle = "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"liveness-module/src/main/res/font/$font.ttf\")}body {font-family: MyFont;font-size: 14px;text-align: left;}</style>"
        // The asset text is inserted as-is into the body, after the style block.
        val finalHtml = "<html><head>$cssStyle</head><body>$terms</body></html>"

        binding.webView.loadDataWithBaseURL(
            "",
            finalHtml,
            "text/html",
            "UTF-8",
            ""
        )
    }

    override fun inflateBinding(): TncLivenessBinding {
        return TncLivenessBinding.inflate(layoutInflater).also { setContentView(it.root) }
    }

    override fun onAttachViews() {}

    override fun onDetachViews() {}

    private fun setupViews() {
        binding.closeButton.setOnClickListener { finish() }
        binding.tncText.text =
            getString(
                if (AppUtils.getPref(
                        this,
                        "language_active"
                    ) == "english")
                    R.string.tnc_en
                else R.string.tnc_id
            )
    }

    private fun observeTheme() {
        viewModel.setupData.observe(this) { data: ApplicationSetupData ->
            val hex = data.applicationAssets.themeHex
            // For example, "#0A7CFF" is applied, while "" or "0A7CFF" keeps the current theme.
            if (hex.isNotEmpty() && hex.startsWith("#")) {
                setThemeColor(hex)
            }
        }
    }
}

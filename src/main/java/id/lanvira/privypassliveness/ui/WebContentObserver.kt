/*
 * Applies each emitted liveness setup to the web view screen. It themes the status bar and the
 * progress bar, then decides what to show. A non-empty url argument is loaded live in the web
 * view. Otherwise a known type loads a bundled HTML asset, chosen by type and language and wrapped
 * in a styled page. An unknown type, or neither argument, closes the host activity.
 */
package id.lanvira.privypassliveness.ui

import android.content.res.ColorStateList
import android.view.View
import android.webkit.WebViewClient
import id.lanvira.privypass_liveness.R
import id.lanvira.privypassliveness.domain.model.LivenessSetup
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.ui.utils.ColorUtils
import id.lanvira.privypassliveness.ui.utils.getColor

internal class WebContentObserver(
    private val fragment: LivenessWebViewFragment
) : (LivenessSetup) -> Unit {

    override fun invoke(setup: LivenessSetup) {
        val theme = setup.uiSetup.theme

        val bgColor = fragment.getColor(
            theme.brandBackground,
            R.color.lotion,
        )
        val bgHex = theme.brandBackground
        // isDark is false for an empty background.
        fragment.setStatusBarColor(
            color = bgColor,
            isDark = bgHex.isNotEmpty() &&
                ColorUtils.isColorDark(bgColor),
        )
        // The progress bar tint uses the theme's loading colour, with red_40 as the fallback.
        fragment.binding?.let { b ->
            b.livenessProgressBar.progressTintList = ColorStateList.valueOf(
                fragment.getColor(
                    theme.brandLoading,
                    R.color.red_40,
                ),
            )
        }

        // A non-empty URL takes priority. The type is only read when the URL is empty.
        if (fragment.lazyUrl.value.isNotEmpty()) {
            val url = fragment.lazyUrl.value
            fragment.binding?.let { b ->
                b.livenessWebView.settings.apply {
                    javaScriptEnabled = true
                    allowContentAccess = true
                    domStorageEnabled = true
                }
                b.livenessWebView.webViewClient = WebViewClient()
                // The progress bar stays visible in this branch; only the asset branch hides it.
                b.livenessWebView.webChromeClient = ProgressWebChromeClient(b)
                b.livenessWebView.loadUrl(url)
            }
        } else if (fragment.lazyType.value.isNotEmpty()) {
            val type = fragment.lazyType.value
            // Example: type "privacy_policy" with Language.EN reads privacy_en.html. The inner
            // whens have no else, so they must cover every Language value.
            val assetFile = when (type) {
                "tou" -> when (fragment.language) {
                    Language.ID -> "tnc_id.html"
                    Language.EN -> "tnc_en.html"
                }
                "privacy_policy" -> when (fragment.language) {
                    Language.ID -> "privacy_id.html"
                    Language.EN -> "privacy_en.html"
                }
                else -> {
                    // The return skips the asset load and rendering below.
                    fragment.closeHostActivity()
                    return
                }
            }
            // The whole asset is read into memory, and use closes the reader even if reading
            // throws.
            val htmlContent = fragment.resources.assets.open(assetFile).bufferedReader()
                .use { it.readText() }

            // The asset text is placed as-is in the body of a page that sets a custom font at
            // 14px, left aligned.
            val html = """
            <html>
                <head>
                    <style type="text/css">
                        @font-face {
                            font-family: MyFont;
                            src: url("privypass-liveness/src/main/res/font/regular.ttf")
                        }

                        body {
                            font-family: MyFont;
                            font-size: 14px;
                            text-align: left;
                        }
                    </style>
                </head>
                <body>
                    $htmlContent
                </body>
            </html>
        """.trimIndent()
            fragment.binding?.let { b ->
                b.livenessProgressBar.visibility = View.GONE
                b.livenessWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "")
            }
        } else {
            // Neither a URL nor a type was given, so there is nothing to show.
            fragment.closeHostActivity()
        }
    }
}

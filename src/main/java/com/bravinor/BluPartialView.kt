/*
 * Wraps a web view in a RelativeLayout and forwards each public call to the webView in the
 * inflated binding. Callers create it from code or XML, may register a listener, then call a load
 * method to show either the user info page or a styled balance. Language defaults to "id".
 */
package com.bravinor

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.Keep
import com.bravinor.webview.BluPartialWebView
import databinding.BluPartialViewBinding

@Keep
class BluPartialView : RelativeLayout {

    /**
     * Set in the three-argument constructor, which the other two constructors delegate to, so it
     * exists before any method runs.
     */
    private val binding: BluPartialViewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Passing true attaches the inflated views as children of this layout.
        binding = BluPartialViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    @JvmOverloads
    fun openBluPartialWebView(
        companyCode: String,
        username: String,
        deviceId: String,
        language: String? = "id"

    ) {
        binding.webView.loadUserInfoUrl(companyCode, username, deviceId, language)
    }

    /**
     * Java callers can drop any run of trailing arguments; omitted styling values stay null.
     */
    @JvmOverloads
    fun showBluBalance(
        companyCode: String,
        username: String,
        deviceId: String,
        language: String? = "id",
        reserved: String? = null,
        backgroundColor: String? = null,
        fontColor: String? = null,
        fontFamily: String? = null,
        fontSize:String? = null,
        fontStyle: String? = null,
        fontWeight: String? = null,
        textAlign: String? = null,
        textOverflow: String? = null,
        withCurrency: Boolean? = null,
        errorMessage: String? = null
    ) {
        // "reserved" is accepted for API compatibility but not forwarded
        binding.webView.loadSimpleBalance(companyCode, username, deviceId, language, backgroundColor, fontColor, fontFamily, fontSize, fontStyle, fontWeight, textAlign, textOverflow, withCurrency, errorMessage)
    }

    /**
     * This view keeps no reference to the listener; the webView holds it.
     */
    fun setPartialWebViewListener(bluPartialListener: BluPartialWebView.BluPartialWebViewListener) {
        binding.webView.setListener(bluPartialListener)
    }
}

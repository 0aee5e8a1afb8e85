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

    private val binding: BluPartialViewBinding

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so binding is always assigned. Inflating with
     * attachToParent true adds the layout as a child of this view.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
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
     * JvmOverloads gives Java callers one overload per trailing default, so reordering these
     * parameters breaks them. A language passed explicitly as null is forwarded as null, not
     * replaced by "id".
     */
    @JvmOverloads
    fun showBluBalance(
        companyCode: String,
        username: String,
        deviceId: String,
        language: String? = "id",
        reserved: String? = null,
        balanceArg1: String? = null,
        balanceArg2: String? = null,
        balanceArg3: String? = null,
        balanceArg4:String? = null,
        balanceArg5: String? = null,
        balanceArg6: String? = null,
        balanceArg7: String? = null,
        balanceArg8: String? = null,
        balanceFlag: Boolean? = null,
        balanceArg9: String? = null
    ) {
        // "reserved" is accepted for API compatibility but not forwarded
        binding.webView.loadSimpleBalance(companyCode, username, deviceId, language, balanceArg1, balanceArg2, balanceArg3, balanceArg4, balanceArg5, balanceArg6, balanceArg7, balanceArg8, balanceFlag, balanceArg9)
    }

    fun setPartialWebViewListener(bluPartialListener: BluPartialWebView.BluPartialWebViewListener) {
        binding.webView.setListener(bluPartialListener)
    }
}

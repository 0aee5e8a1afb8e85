package webviewbase

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** The web view the Blu SDK's web views build on. */
open class BaseWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)

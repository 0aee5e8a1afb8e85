/*
 * Bindings for merge layouts. inflate adds the layout's children straight into the given parent,
 * then returns a binding whose root is that parent, so the custom view is both the owner and the
 * root. Lookups run once in the constructor and throw NullPointerException for a missing id.
 */
package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import id.lanvira.privypass_liveness.core.view.ButtonCustomColor

/** Binding of the <merge> layout merchant_core_button_custom_color, inflated into its ButtonCustomColor. */
class ButtonCustomColorBinding(private val root: ViewGroup) : ViewBinding {
    val btnContainer: ViewGroup = root.findViewById(R.id.btn_container)!!
    val tvButton: TextView = root.findViewById(R.id.tv_button)!!
    val ivButton: ImageView = root.findViewById(R.id.iv_button)!!
    override fun getRoot() = root

    companion object {
        /**
         * A merge layout can only be inflated into a parent. This inflate call attaches the
         * children to it, and the parent itself becomes the binding's root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            ButtonCustomColorBinding(parent.also { inflater.inflate(R.layout.merchant_core_button_custom_color, it) })
    }
}

/** Binding of the <merge> layout liveness_toolbar, inflated into its ToolbarLiveness. */
class ToolbarBinding(private val root: ViewGroup) : ViewBinding {
    val btnLanguage: ViewGroup = root.findViewById(R.id.btn_language)!!
    val ivLogo: ImageView = root.findViewById(R.id.iv_logo)!!
    val ivLanguage: ImageView = root.findViewById(R.id.iv_language)!!
    val tvLanguage: TextView = root.findViewById(R.id.tv_language)!!
    override fun getRoot() = root

    companion object {
        /**
         * Same merge pattern. Inflating twice into one parent adds a second set of children, and
         * findViewById then returns the first match.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            ToolbarBinding(parent.also { inflater.inflate(R.layout.liveness_toolbar, it) })
    }
}

/** Binding of the <merge> layout view_error_page, inflated into its ErrorPageView. */
internal class ErrorPageBinding(private val root: ViewGroup) : ViewBinding {
    val ivError: ImageView = root.findViewById(R.id.iv_error)!!
    val tvErrorCode: TextView = root.findViewById(R.id.tv_error_code)!!
    val tvTitle: TextView = root.findViewById(R.id.tv_error_title)!!
    val tvDesc: TextView = root.findViewById(R.id.tv_error_desc)!!
    val btnRetry: ButtonCustomColor = root.findViewById(R.id.btn_retry)!!
    override fun getRoot() = root

    companion object {
        /**
         * The error page's views come from the same merge inflation, so they exist only inside the
         * given parent.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) =
            ErrorPageBinding(parent.also { inflater.inflate(R.layout.view_error_page, it) })
    }
}

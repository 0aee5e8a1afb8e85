/*
 * Toolbar built from an inflated layout; it forwards language-button clicks to onClickLanguange
 * and loads a logo image into its ImageView.
 */
package id.lanvira.privypass_liveness.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import id.lanvira.privypass_liveness.ToolbarBinding

internal class ToolbarLiveness: LinearLayout {
    lateinit var binding: ToolbarBinding
    var onClickLanguange: (() -> Unit)? = null

    /**
     * The binding is inflated only in the attribute constructor; a toolbar made with this one
     * throws on setupLogo.
     */
    constructor(context: Context): super(context)

    constructor(context: Context, attributes: AttributeSet): super(context, attributes) {
        binding = ToolbarBinding.inflate(
            LayoutInflater.from(context),
            this)

        binding.btnLanguage.setOnClickListener {
            onClickLanguange?.invoke()
        }
    }

    /**
     * Glide loads the string source asynchronously into ivLogo, and the request is tied to that
     * view's lifecycle.
     */
    fun setupLogo(image: String) {
        Glide.with(binding.ivLogo)
            .load(image)
            .into(binding.ivLogo)
    }
}

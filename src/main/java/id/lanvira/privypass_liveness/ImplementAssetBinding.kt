/*
 * Inflates activity_implement_asset with no parent and finds its single progress bar. Construction
 * throws NullPointerException if that id is missing.
 */
package id.lanvira.privypass_liveness

import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar

/** Binding of layout activity_implement_asset, as the data-binding compiler writes it (no variables). */
class ImplementAssetBinding(root: View) : StaticBinding(root) {
    val progress: ProgressBar = root.findViewById(R.id.progress)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = ImplementAssetBinding(inflater.inflate(R.layout.activity_implement_asset, null))
    }
}

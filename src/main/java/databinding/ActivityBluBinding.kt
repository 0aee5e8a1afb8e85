/*
 * Inflates activity_blu with no parent and looks up both children once, at construction, so
 * callers read fields instead of searching the tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bravinor.BluView
import com.id.bussanautofinance.R

/** View binding of layout activity_blu: the Blu screen's view and its loading indicator. */
class ActivityBluBinding private constructor(val root: FrameLayout) {
    /**
     * A missing id makes findViewById return null, and assigning null to this non-null property
     * fails at construction.
     */
    val bluView: BluView = root.findViewById(R.id.bluView)
    val loadingView: View = root.findViewById(R.id.loadingView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) =
            ActivityBluBinding(inflater.inflate(R.layout.activity_blu, null, false) as FrameLayout)
    }
}

/*
 * Shadow node that sizes every child added to it to the viewport: after the normal insert, the
 * child's style width and height are set from ViewportSizes for the themed context.
 */
package app.view

import android.graphics.Point
import app.display.ViewportSizes
import com.facebook.react.uimanager.LayoutShadowNode
import com.facebook.react.uimanager.ReactShadowNodeImpl

internal class ChildLayoutManager : LayoutShadowNode() {
    override fun addChildAt(
        child: ReactShadowNodeImpl,
        index: Int,
    ) {
        super.addChildAt(child, index)
        val context = getThemedContext()
        val viewportSizes: Point = ViewportSizes.getViewportSize(context)
        child.setStyleWidth(viewportSizes.x.toFloat())
        child.setStyleHeight(viewportSizes.y.toFloat())
    }
}

package app.view

import android.graphics.Point
import app.display.ViewportSizes
import com.facebook.react.uimanager.O_2
import com.facebook.react.uimanager.i0_2
import com.facebook.react.uimanager.j0_2

internal class ChildLayoutManager : O_2() {
    override fun g0(
        child: j0_2,
        index: Int,
    ) {
        // The base call runs first. The viewport's x and y are then applied to the child.
        super.g0(child, index)
        val context = getThemedContext()
        val viewportSizes: Point = ViewportSizes.getViewportSize(context)
        child.T(viewportSizes.x)
        child.f(viewportSizes.y)
    }

    override fun y(
        child: i0_2,
        index: Int,
    ) {
        // Throws ClassCastException for any child that is not a j0_2.
        g0(child as j0_2, index)
    }
}

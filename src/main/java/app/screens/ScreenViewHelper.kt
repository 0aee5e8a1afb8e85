/*
 * Base for helpers tied to one React view tag; it resolves the view's event dispatcher once at
 * construction and the surface id again on each read.
 */
package app.screens

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.EventDispatcher

internal abstract class ScreenViewHelper(private val reactContext: ReactContext, val viewTag: Int) {

    protected val eventDispatcher: EventDispatcher

    init {
        val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewTag)
        // Construction fails with IllegalStateException when no dispatcher exists for the tag.
        eventDispatcher = dispatcher ?: throw IllegalStateException("[RNScreens] Nullish event dispatcher for view with tag: $viewTag")
    }

    protected val surfaceId: Int
        get() = UIManagerHelper.getSurfaceId(reactContext)

    companion object {
    }

}

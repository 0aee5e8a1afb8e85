/*
 * Forwards motion events to JSPointerDispatcher's handleMotionEvent through reflection, so it
 * works whether that method takes three arguments or two. The Method is looked up once, lazily, on
 * the first dispatch. If neither signature exists, dispatches do nothing. With the two-argument
 * form, isCapture is dropped.
 */
package app.view

import android.view.MotionEvent
import android.view.ViewGroup
import com.facebook.react.uimanager.JSPointerDispatcher
import com.facebook.react.uimanager.events.EventDispatcher
import java.lang.reflect.Method

internal class MotionEventForwarder(
    viewGroup: ViewGroup,
) : JSPointerDispatcher(viewGroup) {
    /**
     * Kotlin's lazy uses synchronized initialization by default, so concurrent first dispatches
     * resolve the method only once.
     */
    private val handleMethod = lazy { resolveHandleMethod() }

    fun dispatchMotionEvent(
        event: MotionEvent,
        dispatcher: EventDispatcher,
        isCapture: Boolean,
    ) {
        val method = handleMethod.value ?: return
        when (method.parameterCount) {
            3 -> method.invoke(this, event, dispatcher, isCapture)
            else -> method.invoke(this, event, dispatcher)
        }
    }

    companion object {
        // Prefers the three-argument variant and falls back to the two-argument one.
        private fun resolveHandleMethod(): Method? =
            try {
                // getMethod finds only public methods, including inherited ones.
                JSPointerDispatcher::class.java.getMethod(
                    "handleMotionEvent",
                    MotionEvent::class.java,
                    EventDispatcher::class.java,
                    Boolean::class.javaPrimitiveType!!,
                )
            } catch (e: NoSuchMethodException) {
                try {
                    JSPointerDispatcher::class.java.getMethod(
                        "handleMotionEvent",
                        MotionEvent::class.java,
                        EventDispatcher::class.java,
                    )
                } catch (e: NoSuchMethodException) {
                    null
                }
            }
    }
}

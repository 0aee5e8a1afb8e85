/*
 * Shared helpers for the Blu tests. They set whether the device reports a screen lock, swap the
 * token library's singleton by writing its static instance field through reflection, and open an
 * activity with string extras. They also reach a screen's loaded URL, its Blu web view and that
 * view's JavaScript bridge. tokenAnswers and useToken change global state, so every test that uses
 * them must call resetToken afterwards.
 */
package com.bravinor

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.webkit.WebView
import com.bravinor.webview.BluWebView
import com.oblebex.blu.token.instance.ModTokenInstance
import com.oblebex.blu.token.instance.TokenCallback
import host.StartApp
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the Blu tests share: a device with or without a screen lock, the token library's answers, a Blu screen. */
object BluTesting {
    /**
     * Sets what KeyguardManager.isDeviceSecure reports, through Robolectric's shadow; with no
     * argument the device counts as secured.
     */
    fun deviceSecure(secure: Boolean = true) =
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager::class.java)).setIsDeviceSecure(secure)

    /** The token library answers each named call's callback with the value given (a Throwable: its error). */
    fun tokenAnswers(vararg answers: Pair<String, Any?>) {
        val byName = answers.toMap()
        // This default answer runs for every method of the mock. The callback is the call's last
        // argument when that argument is a TokenCallback; methods without one only return null.
        val token = Mockito.mock(ModTokenInstance::class.java) { call ->
            val callback = call.arguments.lastOrNull() as? TokenCallback
            val answer = byName[call.method.name]
            // A method not named in the answers gets onToken(null). A Throwable's message must not
            // be null, or the !! throws inside the mock. For example, "x" to Exception("no key")
            // makes x call onTokenError("301", "no key").
            if (answer is Throwable) callback?.onTokenError("301", answer.message!!) else callback?.onToken(answer)
            null
        }
        useToken(token)
    }

    /** The token library's instance is the one given (null: a real one is made on the next call). */
    fun useToken(token: ModTokenInstance?) = ModTokenInstance::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, token)

    fun resetToken() = useToken(null)

    /**
     * The activity is only created, not started or resumed, so callers idle the main looper when
     * they need work it posted.
     */
    fun <A : Activity> open(screen: Class<A>, vararg extras: Pair<String, String>): A =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).apply {
            extras.forEach { (k, v) -> putExtra(k, v) }
        }).create().get()

    fun loadedUrl(activity: Activity) = StartApp.loadedUrl(activity.window.decorView)

    fun webView(activity: Activity): BluWebView = activity.findViewById(com.id.bussanautofinance.R.id.bluWebView)

    /** The page's JavaScript bridge, as the page reaches it. */
    fun bridge(webView: WebView): Any = shadowOf(webView).getJavascriptInterface("AppJsHandler")
}

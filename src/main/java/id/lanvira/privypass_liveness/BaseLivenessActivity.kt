/*
 * Ties each screen's resources to the lifecycle. The binding and the event bus registration last
 * from onCreate to onDestroy, while the network callback and the view hooks last from onStart to
 * onStop. Subclasses supply the binding and the attach and detach hooks, and may override
 * onCameraError and dismissLoading, which do nothing here.
 */
package id.lanvira.privypass_liveness

import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import id.lanvira.privypass_liveness.core.model.CloseLivenessProcess
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of the SDK's screens: inflates the screen's binding, then initializes it. Each screen closes
 * when PrivypassLivenessBuilder.close() posts CloseLivenessProcess. While a screen is started, losing the
 * network sets [isConnectionLost] (a failed request is then told as a lost connection) and its return clears
 * it and calls [dismissLoading].
 */
abstract class BaseLivenessActivity<VB : ViewDataBinding> : AppCompatActivity() {
    lateinit var binding: VB
    var isErrorHandled = false
    var isConnectionLost = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        // Connectivity callbacks arrive off the main thread, so the flag change and dismissLoading
        // hop to the UI thread.
        override fun onAvailable(network: Network) = runOnUiThread {
            isConnectionLost = false
            dismissLoading()
        }

        override fun onLost(network: Network) = runOnUiThread { isConnectionLost = true }
    }

    abstract fun initialize()
    abstract fun inflateBinding(): VB
    abstract fun onAttachViews()
    abstract fun onDetachViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before initialize, which subclasses use to touch the views. Reading
        // it earlier throws UninitializedPropertyAccessException.
        binding = inflateBinding()
        EventBus.getDefault().register(this)
        initialize()
    }

    override fun onStart() {
        super.onStart()
        // Registered here and removed in onStop, so a stopped screen gets no network events. The
        // calls must stay paired, because unregistering a callback that was never registered
        // throws IllegalArgumentException.
        getSystemService(ConnectivityManager::class.java)?.registerDefaultNetworkCallback(networkCallback)
        onAttachViews()
    }

    override fun onStop() {
        getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(networkCallback)
        onDetachViews()
        super.onStop()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onCloseSDK(closeLivenessProcess: CloseLivenessProcess) {
        finish()
    }

    open fun onCameraError() {}

    open fun dismissLoading() {}

    fun setThemeColor(hex: String) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // parseColor throws IllegalArgumentException for text it cannot read, such as a colour
        // without its leading #.
        window.statusBarColor = Color.parseColor(hex)
    }
}

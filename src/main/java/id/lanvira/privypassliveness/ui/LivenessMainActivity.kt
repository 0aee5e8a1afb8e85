/*
 * Hosts the liveness flow inside a navigation host and keeps the SDK-wide LivenessConfig values
 * alive across activity recreation by writing them to the saved-state bundle and reading them back
 * in onCreate. On recreation it also clears the view model's capture results and restarts
 * navigation at livenessImplementAssetFragment. Network and camera availability callbacks are
 * registered in onStart and removed in onStop, so they only run while the activity is visible. The
 * static consumer lambdas in the companion, together with a weak instance reference, give other
 * SDK code a way to reach the host without keeping a destroyed activity in memory.
 */
package id.lanvira.privypassliveness.ui

import android.content.Context
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import id.lanvira.privypass_liveness.R
import id.lanvira.privypass_liveness.databinding.LivenessActivityMainBinding
import id.lanvira.privypassliveness.builder.LivenessConfig
import id.lanvira.privypassliveness.core.utils.AccelerometerMonitor
import id.lanvira.privypassliveness.domain.model.Language
import id.lanvira.privypassliveness.domain.model.LanguageCompanion
import id.lanvira.privypassliveness.domain.model.LivenessStep
import id.lanvira.privypassliveness.ui.viewmodel.CaptureReadyState
import id.lanvira.privypassliveness.ui.viewmodel.LivenessViewModel
import java.lang.ref.WeakReference

/**
 * Main host activity for the Liveness SDK.
 * This activity is responsible for inflating the primary layout
 * and holding the global references required across the lifecycle,
 * such as security monitors (emulator detection) and connection monitors.
 */
class LivenessMainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setContentView; onDestroy reads it too, so it must not run
     * before onCreate has reached that point.
     */
    internal lateinit var binding: LivenessActivityMainBinding

    /**
     * The view model comes from MainViewModelFactory and outlives configuration changes, which is
     * why onCreate resets its capture fields explicitly when restoring.
     */
    internal val viewModel: LivenessViewModel by viewModels(factoryProducer = MainViewModelFactory(this))

    /**
     * Lateinit and built in onCreate; onDestroy calls stopListening on it without a check.
     */
    internal lateinit var emulatorAccelerometerCheck: AccelerometerMonitor

    /**
     * Nullable because the system-service lookup uses a safe cast; every later use goes through ?.
     */
    private var connectivityManager: ConnectivityManager? = null

    private val networkCallback = NetworkAvailabilityCallback(this)
    private var cameraManager: CameraManager? = null
    /** Tells the capture screen whether the camera can be had. */
    private val cameraAvailability = CameraAvailabilityCallback(this)
    /**
     * When the camera manager reports a camera as unavailable, this triggers the back dispatcher,
     * which runs the navigate-up handler set in onCreate. Registration also reports the current
     * state straight away, so a camera that is already unavailable in onStart causes an immediate
     * back step.
     */
    private val cameraCallback = object : CameraManager.AvailabilityCallback() {
        override fun onCameraUnavailable(cameraId: String) {
            super.onCameraUnavailable(cameraId)
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * On API 35 and above, both arguments are ignored: the bar is forced to white with dark icons.
     * On API 30–34, isDarkBackground picks light or dark icons through the insets controller.
     * Below 30, the light-status-bar flag is cleared or set in systemUiVisibility.
     */
    fun setStatusBarStyle(color: Int, isDarkBackground: Boolean) {
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            @Suppress("DEPRECATION")
            statusBarColor = color
        }
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> {
                window.statusBarColor = Color.WHITE
                window.insetsController?.let{ windowInsetController ->
                    windowInsetController.setSystemBarsAppearance(
                        APPEARANCE_LIGHT_STATUS_BARS,
                        APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                window.insetsController?.let { controller ->
                    if (isDarkBackground) {
                        // A value of 0 with the light-bars mask clears that bit, which gives light
                        // icons for dark backgrounds.
                        controller.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS)
                    } else {
                        controller.setSystemBarsAppearance(
                            APPEARANCE_LIGHT_STATUS_BARS,
                            APPEARANCE_LIGHT_STATUS_BARS
                        )
                    }
                }
            }
            else -> {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = if (isDarkBackground) {
                    // Only the light-status-bar bit changes; the other visibility flags keep their
                    // values.
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                } else {
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
        }
    }

    /**
     * Pins fontScale to 1 so the layouts ignore the user's system font-size setting.
     */
    override fun attachBaseContext(newBase: Context?) {
        val configuration = android.content.res.Configuration(newBase?.resources?.configuration)
        configuration.fontScale = 1f
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This mirrors onSaveInstanceState key by key, so any key renamed in one method must also
        // be renamed in the other or the value comes back as an empty string.
        savedInstanceState?.let{
            with(LivenessConfig){
                applicationId = it.getString("app_id", "")
                privateKey = it.getString("private_key", "")
                publicKey = it.getString("public_key", "")
                salt = it.getString("salt", "")
                clientSecret = it.getString("client_secret", "")
                clientId = it.getString("client_id", "")
                channelCode = it.getString("channel_code", "")
                baseUrl = it.getString("base_url", "")
                userLandingUrl = it.getString("user_landing_url", "")

                metadata = it.getString("metadata", "")
                nik = it.getString("nik", "")
                csrfToken = it.getString("csrf_token", "")
                clientPublicIpAddress = it.getString("ip_public", "")
                androidId = it.getString("android_id", "")

                // 0 (transparent) marks a colour "not set". For example, a null backgroundColor is
                // saved as 0 in onSaveInstanceState and comes back here as null.
                backgroundColor = it.getInt("fallback_background", 0).takeIf { res -> res != 0 }
                loadingIndicatorColor = it.getInt("fallback_indicator", 0).takeIf { res -> res != 0 }
                loadingIndicatorTitleColor = it.getInt("fallback_indicator_title", 0).takeIf { res -> res != 0 }
                buttonColor = it.getInt("fallback_button", 0).takeIf { res -> res != 0 }
                buttonTextColor = it.getInt("fallback_button_text", 0).takeIf { res -> res != 0 }
            }
        }

        // A weak reference lets getInstance return null after this activity is garbage-collected,
        // instead of keeping it alive through the companion.
        instance = WeakReference(this)

        // Starts with an empty listener; it is stopped in onDestroy.
        emulatorAccelerometerCheck = AccelerometerMonitor(this).apply {
            setListener { }
        }

        connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager

        cameraManager = getSystemService(CAMERA_SERVICE) as? CameraManager

        // Apply theme before inflating views
        setTheme(R.style.Theme_LanviraPass_Liveness)

        binding = LivenessActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Handle window insets to avoid system UI overlaps
        enableEdgeToEdge()
        // Pads the root by the system-bar insets and returns the insets unconsumed, so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // navigateUp returns false at the start destination. In that case the back
                    // press is consumed and does nothing, so system back never finishes the
                    // activity from here, and the status bar is reset only when navigation
                    // actually moved.
                    if (findNavController(R.id.liveness_nav_host_fragment).navigateUp()){
                        setStatusBarStyle(Color.WHITE, false)
                    }

                }
            }
        )

        // Only after recreation: in-progress results are wiped and the whole nav graph is popped,
        // inclusive, so the flow restarts at the asset screen rather than resuming a half-finished
        // capture.
        if (savedInstanceState != null){
            with(viewModel){
                faceBitmap = null
                transactionId = ""
                fcToken = ""
                livenessResult = null
                captureLiveData.value = CaptureReadyState
            }

            val navHostFragment =
                supportFragmentManager.findFragmentById(R.id.liveness_nav_host_fragment) as NavHostFragment
            val navController = navHostFragment.navController
            navController.popBackStack(R.id.liveness_navigation, true)
            navController.navigate(R.id.livenessImplementAssetFragment)
        }
    }

    override fun onDestroy() {
        // END_LIVENESS is sent only when a CSRF token exists; for example, a blank token restored
        // as "" skips it.
        if (LivenessConfig.csrfToken.isNotBlank()){
            viewModel.handleEvent(LivenessStep.END_LIVENESS)
        }
        cameraManager = null
        emulatorAccelerometerCheck.stopListening()
        binding.root.removeAllViews()
        // isFinishing is false during a configuration change, so finishConsumer runs only when the
        // activity is really going away.
        if (isFinishing) finishConsumer()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // runCatching silently drops any exception thrown in this block, including one from the
        // settings reads.
        runCatching {
            val uiSetup = viewModel.setupLiveData.value?.uiSetup
            val currentLang = uiSetup?.defaultLang
            // If no setup has been received yet, currentLang is null, the case-insensitive match
            // fails for every entry, and the language falls back to detectLanguage.
            val isCurrentLanguageSupported = Language.entries.find {
                it.code.equals(currentLang, true)
            } != null

            if (!isCurrentLanguageSupported){
                viewModel.updateLanguage(LanguageCompanion.detectLanguage())
            }

            // Both flags are re-read on every resume, so a change made in system settings while
            // the activity was paused is picked up.
            LivenessConfig.isAutoTime = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 0) == 1
            LivenessConfig.isAutoTimeZone = Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        with(LivenessConfig){
            outState.putString("app_id", applicationId)
            outState.putString("private_key", privateKey)
            outState.putString("public_key", publicKey)
            outState.putString("salt", salt)
            outState.putString("client_secret", clientSecret)
            outState.putString("client_id", clientId)
            outState.putString("channel_code", channelCode)
            outState.putString("base_url", baseUrl)
            outState.putString("user_landing_url", userLandingUrl)

            outState.putString("metadata", metadata)
            outState.putString("nik", nik)
            outState.putString("csrf_token", csrfToken)
            outState.putString("ip_public", clientPublicIpAddress)
            outState.putString("android_id", androidId)

            // A null colour is stored as 0, the same marker the restore step turns back into null.
            outState.putInt("fallback_background", backgroundColor ?: 0)
            outState.putInt("fallback_indicator", loadingIndicatorColor ?: 0)
            outState.putInt("fallback_indicator_title", loadingIndicatorTitleColor ?: 0)
            outState.putInt("fallback_button", buttonColor ?: 0)
            outState.putInt("fallback_button_text", buttonTextColor ?: 0)
        }

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // A network with any one of these four transports satisfies the request.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .build()

        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback)

        // A null handler delivers callbacks on the calling thread's looper, which is the main
        // thread here.
        cameraManager?.registerAvailabilityCallback(cameraCallback, null)
        cameraManager?.registerAvailabilityCallback(cameraAvailability, null)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the onStart registrations so that no callback outlives the visible lifecycle.
        connectivityManager?.unregisterNetworkCallback(networkCallback)
        cameraManager?.unregisterAvailabilityCallback(cameraCallback)
        cameraManager?.unregisterAvailabilityCallback(cameraAvailability)
    }

    companion object {
        /**
         * The consumers default to no-op lambdas, so calling one before the host assigns it does
         * nothing. Being static, they survive activity recreation.
         */
        var resultConsumer: LivenessResultConsumer = {}
        var errorConsumer: LivenessErrorConsumer = {}
        var finishConsumer: () -> Unit = {}

        private var instance = WeakReference<LivenessMainActivity>(null)
        fun getInstance(): WeakReference<LivenessMainActivity> {
            return instance
        }
    }
}

package host

import android.app.Application
import com.facebook.react.BaseReactPackage
import com.facebook.react.PackageList
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The part of the React Native host that runs here: it takes the packages from the running app,
 * creates their native modules and calls their methods as JavaScript would, recording what comes back.
 */
class ReactHost(val app: Application = RuntimeEnvironment.getApplication()) {
    val context: ReactApplicationContext = BridgeReactContext(app)

    private val packages = PackageList(app).packages

    /** Nitro hybrid objects by name: the host plays Nitro's C++ side, which creates them. */
    val hybrids: Map<String, () -> Any> = mapOf("HybridDordaTra" to { com.dordatra.HybridDordaTra() })

    init {
        com.jalderix.nitro.NitroModules.applicationContext = context
    }

    /** Each module's name and how the host makes it: a package that lists its modules makes them on demand. */
    val modules: Map<String, () -> Any> by lazy {
        packages.flatMap { p ->
            if (p is BaseReactPackage) {
                p.getReactModuleInfoProvider().getReactModuleInfos().keys.map { name: String -> name to { p.getModule(name, context) as Any } }
            } else {
                p.createNativeModules(context).map { module -> module.name to { module } }
            }
        }.toMap()
    }

    /** Calls [method] of module [name] with [args] as JavaScript passes them; returns what came back. */
    fun call(name: String, method: String, vararg args: String): List<Any?> {
        val target: Any = (modules[name] ?: hybrids[name] ?: error("no module $name: ${modules.keys + hybrids.keys}"))()
        val m = target.javaClass.methods.first {
            it.name == method && (it.isAnnotationPresent(ReactMethod::class.java) || target !is NativeModule)
        }
        val answers = mutableListOf<Any?>()
        var next = 0
        val values = m.parameterTypes.map { type ->
            when (type) {
                Promise::class.java -> RecordingPromise().also { answers += it }
                Callback::class.java -> Callback { values -> answers.add(values.toList()) }
                else -> convert(type, args.getOrNull(next++))
            }
        }.mapIndexed { i, value -> nitroParams(m.parameterTypes[i], value, args) }
        m.invoke(target, *values.toTypedArray())
        ShadowLooper.idleMainLooper()
        return answers
    }

    // A Nitro struct (e.g. BluLinkageParams) is built from the call's values, in its fields' order.
    private fun nitroParams(type: Class<*>, value: Any?, args: Array<out String>): Any? =
        if (!type.name.startsWith("com.jalderix.nitro.")) value
        else type.constructors.maxBy { it.parameterCount }.let { c ->
            c.newInstance(*c.parameterTypes.mapIndexed { i, t -> convert(t, args.getOrNull(i)) }.toTypedArray())
        }

    private fun convert(type: Class<*>, arg: String?): Any? = when (type) {
        Double::class.javaPrimitiveType, java.lang.Double::class.java -> arg?.toDouble()
        Int::class.javaPrimitiveType, Integer::class.java -> arg?.toInt()
        Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java -> arg?.toBoolean()
        else -> arg
    }
}

/*
 * Lets tests drive native modules under Robolectric the way a React Native app's JavaScript would.
 * A bridge context is built over the application, and module factories are gathered from the app's
 * package list. call() picks a target: a hybrid object with a `<method>_cxx` entry goes through
 * callHybrid, and anything else is found by module name or built from its class name. String
 * arguments are turned into parameter types by convert(). Promises and callbacks are replaced by
 * recorders, whose results and any return value come back as one list.
 */
package host

import android.app.Application
import com.facebook.react.BaseReactPackage
import com.facebook.react.PackageList
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.gson.Gson
import com.margelo.nitro.NitroModules
import java.lang.reflect.Method
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The part of the React Native host that runs here: it takes the packages from the running app,
 * creates their native modules and calls their methods as JavaScript would, recording what comes back.
 */
class ReactHost(val app: Application = RuntimeEnvironment.getApplication()) {
    /**
     * Every module and hybrid object made by this host receives this one context.
     */
    val context: ReactApplicationContext = BridgeReactContext(app)

    private val packages = PackageList(app).packages

    /** Nitro hybrid objects by name: the host plays Nitro's C++ side, which creates them. */

    init {
        // Set before any hybrid object exists, so their constructors find the host's context.
        com.margelo.nitro.NitroModules.applicationContext = context
    }

    /** Each module's name and how the host makes it: a package that lists its modules makes them on demand. */
    val modules: Map<String, () -> Any> by lazy {
        packages.flatMap { p ->
            if (p is BaseReactPackage) {
                // Each lookup calls getModule again. A package that only lists instances creates
                // them once, and its factory always returns that same module.
                p.getReactModuleInfoProvider().getReactModuleInfos().keys.map { name: String -> name to { p.getModule(name, context) as Any } }
            } else {
                p.createNativeModules(context).map { module -> module.name to { module } }
            }
        }.toMap()
    }

    /** Calls [method] of module [name] with [args] as JavaScript passes them; returns what came back. */
    fun call(name: String, method: String, vararg args: String): List<Any?> {
        // The hybrid path is only taken when the class is found and declares the entry. Otherwise
        // the call falls through to the module lookup below.
        if (name.startsWith("Hybrid") && hasCxxEntry(name, method)) return callHybrid(name, method, *args)
        // Unknown names end in IllegalStateException, whose message lists every module name the
        // host knows.
        val target: Any = modules[name]?.invoke() ?: runCatching { hybrid(name) }.getOrElse { throw IllegalStateException("no module $name: ${modules.keys}", it) }
        // Takes the first public method with that name. On a NativeModule it must also carry
        // @ReactMethod, as JavaScript can only see those.
        val m = target.javaClass.methods.first {
            it.name == method && (target !is NativeModule || isReactMethod(target.javaClass, it))
        }
        val answers = mutableListOf<Any?>()
        var next = 0
        val values = m.parameterTypes.map { type ->
            when (type) {
                // Recorders enter answers in parameter order, before the method runs, so they
                // later show how each one settled.
                Promise::class.java -> RecordingPromise().also { answers += it }
                // Each invocation of the callback adds one list of the values it got.
                Callback::class.java -> Callback { values -> answers.add(values.toList()) }
                else -> convert(type, args.getOrNull(next++))
            }
        }.mapIndexed { i, value -> nitroParams(m.parameterTypes[i], value, args) }
        val result = m.invoke(target, *values.toTypedArray())
        if (result is com.margelo.nitro.core.Promise<*>) {
            val recorded = RecordingPromise().also { answers += it }
            @Suppress("UNCHECKED_CAST")
            (result as com.margelo.nitro.core.Promise<Any?>).then { recorded.resolve(Gson().toJson(it)) }.catch { recorded.reject(it) }
            // Waits at most 5 s (500 × 10 ms) while running the main looper, so work the promise
            // posts there can finish.
            repeat(500) { if (!recorded.settled) { ShadowLooper.idleMainLooper(); Thread.sleep(10) } }
        } else if (m.returnType != Void.TYPE) {
            // A non-void method's result is recorded even when it is null.
            answers += result
        }
        // Runs the main-thread work the call posted before answers are returned.
        ShadowLooper.idleMainLooper()
        return answers
    }

    /** A Nitro hybrid object as JavaScript creates it by name, the host playing Nitro's C++ registry: `HybridGarlaZa` is `com.garlaza.HybridGarlaZa`. */
    fun hybrid(name: String): Any {
        // Set again before every construction, so the object finds this host's context.
        NitroModules.applicationContext = context
        return Class.forName(hybridClass(name)).getDeclaredConstructor().newInstance()
    }

    /** As React Native finds them: marked in the module's class or in the spec it extends. */
    private fun isReactMethod(c: Class<*>?, m: Method): Boolean = c != null &&
        (c.declaredMethods.any { it.name == m.name && it.isAnnotationPresent(ReactMethod::class.java) } || isReactMethod(c.superclass, m))

    private fun hasCxxEntry(name: String, method: String) = runCatching {
        // Searches the class and its superclasses, private methods included. A missing class
        // counts as no entry.
        generateSequence<Class<*>>(Class.forName(hybridClass(name))) { it.superclass }.any { c -> c.declaredMethods.any { it.name == "${method}_cxx" } }
    }.getOrDefault(false)

    /**
     * "HybridAbcDef" maps to "com.abcdef.HybridAbcDef".
     */
    private fun hybridClass(name: String) = "com.${name.removePrefix("Hybrid").lowercase()}.$name"

    /**
     * Plays Nitro's C++ side: creates the hybrid object [name] (HybridObrevik is com.obrevik.HybridObrevik)
     * and calls its `<method>_cxx` entry; a callback parameter gets the spec's `_java` form, recording
     * what it receives (maps it builds come from Arguments as Java-only ones, host.ShadowArguments).
     */
    private fun callHybrid(name: String, method: String, vararg args: String): List<Any?> {
        val target = hybrid(name)
        val m = generateSequence<Class<*>>(target.javaClass) { it.superclass }.flatMap { it.declaredMethods.asSequence() }
            .first { it.name == "${method}_cxx" }.apply { isAccessible = true }
        val answers = mutableListOf<Any?>()
        var next = 0
        val values = m.parameterTypes.map { type ->
            if (type.isInterface) Class.forName(type.name + "_java").getConstructor(Function1::class.java).newInstance({ value: Any? -> answers += value })
            else convert(type, args.getOrNull(next++))
        }
        m.invoke(target, *values.toTypedArray())
        ShadowLooper.idleMainLooper()
        return answers
    }

    // A Nitro struct (e.g. BluLinkageParams) is built from the call's values, in its fields' order.
    private fun nitroParams(type: Class<*>, value: Any?, args: Array<out String>): Any? =
        if (!type.name.startsWith("com.margelo.nitro.")) value
        else type.constructors.maxBy { it.parameterCount }.let { c ->
            c.newInstance(*c.parameterTypes.mapIndexed { i, t -> convert(t, args.getOrNull(i)) }.toTypedArray())
        }

    fun convert(type: Class<*>, arg: String?): Any? = when (type) {
        // A null argument stays null; a malformed number throws NumberFormatException.
        Double::class.javaPrimitiveType, java.lang.Double::class.java -> arg?.toDouble()
        Int::class.javaPrimitiveType, Integer::class.java -> arg?.toInt()
        // Only "true", in any case, gives true.
        Boolean::class.javaPrimitiveType, java.lang.Boolean::class.java -> arg?.toBoolean()
        // A JSON object is flattened into key, value pairs: '{"a":1}' gives JavaOnlyMap.of("a",
        // 1.0), as Gson reads numbers as Double.
        ReadableMap::class.java -> arg?.let { JavaOnlyMap.of(*Gson().fromJson<Map<String, Any>>(it, Map::class.java).flatMap { e -> listOf(e.key, e.value) }.toTypedArray()) }
        else -> arg
    }
}

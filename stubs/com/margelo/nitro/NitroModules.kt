// Stand-in for the Nitro runtime's module entry (the Nitro runtime is not served). The React host sets
// the application context when it creates the Nitro module, as the real runtime does.
package com.margelo.nitro

import com.facebook.react.bridge.ReactApplicationContext

object NitroModules {
    @JvmStatic
    var applicationContext: ReactApplicationContext? = null
}

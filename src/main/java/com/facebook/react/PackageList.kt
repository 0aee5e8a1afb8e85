package com.facebook.react

import android.app.Application
import com.facebook.react.shell.MainReactPackage
import com.id.bussanautofinance.AppPackage
import raldatix.RaldaTixPackage

/** The React Native packages of this app, as React Native's autolinking generates the list. */
class PackageList(private val application: Application) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(MainReactPackage(), AppPackage(), RaldaTixPackage())
}

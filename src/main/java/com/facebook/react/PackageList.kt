package com.facebook.react

import android.app.Application
import com.facebook.react.shell.MainReactPackage
import com.garlaza.GarlaZaPackage
import com.github.calsalor.RNExitApp.RNExitAppPackage
import com.id.bussanautofinance.AppPackage
import com.ixvetor.IxveTorPackage
import com.useinsider.react.RNInsiderPackage
import com.obrevik.LivenessPackage
import raldatix.RaldaTixPackage

/** The React Native packages of this app, as React Native's autolinking generates the list. */
class PackageList(private val application: Application) {
    val packages: ArrayList<ReactPackage>
        get() = arrayListOf(
            MainReactPackage(), AppPackage(),
            GarlaZaPackage(), IxveTorPackage(), RNExitAppPackage(), RNInsiderPackage(), LivenessPackage(), RaldaTixPackage()
        )
}

package com.id.bussanautofinance

import com.facebook.react.ReactActivity

/** The launcher screen: it hosts the React Native application. */
class MainActivity : ReactActivity()

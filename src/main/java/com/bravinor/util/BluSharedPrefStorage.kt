/*
 * Wraps a private SharedPreferences file for reading and writing string values by key. The
 * companion object is a LazyHolder built over the constructor.
 */
package com.bravinor.util

import android.content.Context
import android.content.SharedPreferences

import app.net.LazyHolder

class BluSharedPrefStorage(context: Context) {
    internal var prefs: SharedPreferences

    init {
        prefs = context.getSharedPreferences("BluSharedPref", Context.MODE_PRIVATE)
    }

    /* Companion Object */
    companion object : LazyHolder<BluSharedPrefStorage, Context>(::BluSharedPrefStorage)

    /**
     * @param key: String
     * @return String
     */
    fun getPreference(key: String): String? {
        /**
         * Returns null when the key is absent.
         */
        return prefs.getString(key, null)
    }

    /**
     * @param key: String
     * @param value: String
     */
    fun setPreference(key: String, value: String?) {
        // apply() commits the change asynchronously. A null value removes the key instead of
        // storing one.
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }
}

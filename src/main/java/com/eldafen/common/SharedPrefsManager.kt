/*
 * Stores whether the tutorial has been shown, in one private preferences file. The file is looked
 * up through the injected context on every read and write.
 */
package com.eldafen.common

import android.content.Context
import android.content.SharedPreferences
import javax.inject.Inject

class SharedPrefsManager @Inject constructor(private val context: Context) {

    private fun getGlobalProperties(context: Context): SharedPreferences {
        return context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)
    }

    private fun putBoolean(key: String, value: Boolean) {
        // apply updates memory at once and writes to disk in the background, so a read made right
        // after it already sees the new value.
        getGlobalProperties(context).edit().putBoolean(key, value).apply()
    }

    private fun getBoolean(key: String, defValue: Boolean): Boolean {
        return getGlobalProperties(context).getBoolean(key, defValue)
    }

    fun setTutorialShown(shown: Boolean) {
        putBoolean(TUTORIAL_SHOWN, shown)
    }

    fun isTutorialShown(): Boolean {
        // Defaults to false, so a fresh install or cleared app data reports the tutorial as not
        // shown.
        return getBoolean(TUTORIAL_SHOWN, false)
    }

    companion object {
        private const val APP_PREFERENCES = "eldafen_preferences"
        const val TUTORIAL_SHOWN = "tutorial_shown"
    }
}

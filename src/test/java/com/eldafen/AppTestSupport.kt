/*
 * Helpers shared by the Robolectric tests. launch builds MainActivity from the package's launch
 * intent after granting the install-time permissions. The other helpers drain the main looper,
 * find the fragment shown inside the nav host, reach the shadowed connectivity manager and read
 * the current snackbar text.
 */
package com.eldafen

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eldafen.common.SharedPrefsManager
import com.eldafen.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowConnectivityManager

/** Starts the app from its launcher intent, as Android does, and runs the main looper. */
fun launch(tutorialShown: Boolean = false): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
    // Written before the activity is built, so the activity already sees the flag on its first
    // start.
    if (tutorialShown) SharedPrefsManager(app).setTutorialShown(true)
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    // setup() takes the activity through create, start and resume. idle then drains the work that
    // was posted to the main looper meanwhile.
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The fragment that the nav host shows. */
inline fun <reified T : Fragment> MainActivity.shown(): T =
    supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.filterIsInstance<T>().single()

fun connectivity(): ShadowConnectivityManager = shadowOf(
    RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

fun MainActivity.snackbarText(): String? =
    findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

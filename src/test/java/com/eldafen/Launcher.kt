package com.eldafen

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/**
 * Starts the app as Android's launcher does, on Robolectric as its host, and prints what the screen
 * shows and the app's log lines. Not a test: it runs only when named, `mvn -q test -Dtest=Launcher`.
 * -Dtap=id[,id...] then taps those views in turn; -Doffline=true starts with no network.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {

    @Test
    fun launch() {
        // Also sends the app's Log output to the console.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        // The permissions that Android grants at install time.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE)
        // Only the exact string "true" turns the network off. A missing property leaves it on.
        if (System.getProperty("offline") == "true") {
            // This is set before the activity starts, so its first network check already sees no
            // network.
            shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setDefaultNetworkActive(false)
        }
        // Fails here if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        show(activity)
        // Blank entries, as from a trailing comma, are dropped. Each tap is followed by a fresh
        // printout.
        System.getProperty("tap")?.split(",")?.filter { it.isNotBlank() }?.forEach { name ->
            println("== tap $name")
            // An unknown id name gives 0, findViewById then returns null, and the tap throws
            // NullPointerException.
            activity.findViewById<View>(app.resources.getIdentifier(name, "id", app.packageName)).performClick()
            show(activity)
        }
    }

    private fun show(activity: Activity) {
        // Advances looper time by one second and runs what falls due, so posted work and short
        // animations finish first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Android draws a frame after that; drawing lets a scroll such as the pager's reach its end.
        val decor = activity.window.decorView
        // A decor view with zero width or height makes createBitmap throw.
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        println("== screen of ${activity.javaClass.simpleName}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { printFragments(it, "  ") }
        printViews(activity.window.decorView, "  ")
    }

    /**
     * A view counts only if it and its parents are visible and some part of it lies on screen.
     */
    private fun onScreen(view: View?) = view != null && view.isShown && view.getGlobalVisibleRect(Rect())

    private fun printFragments(fragment: Fragment, indent: String) {
        // An off-screen fragment is skipped together with all its child fragments.
        if (!onScreen(fragment.view)) return
        println("${indent}fragment ${fragment.javaClass.simpleName}")
        fragment.childFragmentManager.fragments.forEach { printFragments(it, "$indent  ") }
    }

    private fun printViews(view: View, indent: String) {
        // Robolectric gives a WebView no size.
        if (!onScreen(view) && !(view is WebView && view.isShown)) return
        // Views with no id (View.NO_ID is -1) print without a name.
        val name = if (view.id > 0) view.resources.getResourceEntryName(view.id) + " " else ""
        when (view) {
            is WebView -> println("${indent}web view ${name}loads ${shadowOf(view).lastLoadedUrl}")
            is TextView -> if (view.text.isNotEmpty()) println("${indent}text ${name}\"${view.text}\"")
            is ImageView -> view.drawable?.let {
                println("${indent}image ${name}shows ${view.resources.getResourceEntryName(shadowOf(it).createdFromResId)}")
            }
            is TabLayout -> println("${indent}tabs ${name}at ${view.selectedTabPosition + 1} of ${view.tabCount}")
        }
        // Children print at the parent's indent, so only fragments nest in the output.
        if (view is ViewGroup) for (i in 0 until view.childCount) printViews(view.getChildAt(i), indent)
    }
}

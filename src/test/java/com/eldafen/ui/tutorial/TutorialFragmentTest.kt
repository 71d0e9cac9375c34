/*
 * Tests the tutorial shown on the first start: the next button walking through the pages and then
 * into the web view, the skip button, state after the activity is recreated, and dot indicators
 * that ignore touches. Each tap drains the main looper. assertWebViewOpened checks three signs
 * that the tutorial has been left: the web view fragment is shown, the flag is stored and the
 * event is reported.
 */
package com.eldafen.ui.tutorial

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.eldafen.R
import com.eldafen.common.SharedPrefsManager
import com.eldafen.idle
import com.eldafen.launch
import com.eldafen.shown
import com.eldafen.ui.MainActivity
import com.eldafen.ui.webView.WebViewFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TutorialFragmentTest {

    private fun MainActivity.page() = findViewById<ViewPager>(R.id.tutorial_view_pager).currentItem

    private fun MainActivity.tap(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun assertWebViewOpened(activity: MainActivity) {
        activity.shown<WebViewFragment>()
        assertTrue(SharedPrefsManager(RuntimeEnvironment.getApplication()).isTutorialShown())
        assertTrue(ShadowLog.getLogsForTag("YandexMetrica").any { it.msg.startsWith("reportEvent webview_started ") })
    }

    @Test
    fun nextWalksThePagesAndOpensTheWebViewAfterTheLast() {
        val activity = launch().get()
        // Pages count from 0, so three taps reach pages 1, 2 and 3. The fourth tap, from page 3,
        // opens the web view.
        for (page in 1..3) {
            activity.tap(R.id.tutorial_btn_next_container)
            assertEquals(page, activity.page())
        }
        activity.tap(R.id.tutorial_btn_next_container)
        assertWebViewOpened(activity)
    }

    @Test
    fun skipOpensTheWebView() {
        val activity = launch().get()
        activity.tap(R.id.tutorial_btn_skip)
        assertWebViewOpened(activity)
    }

    /** Taps the view with this id on the first start, then recreates the activity. */
    private fun recreatedAfterTapping(id: Int): MainActivity {
        val controller = launch()
        controller.get().tap(id)
        // recreate() saves state and replaces the activity, so get() now returns the new instance.
        controller.recreate()
        idle()
        return controller.get()
    }

    @Test
    fun thePageShownIsRestoredAfterRecreation() {
        // One tap moved the pager to page 1, and recreation must keep that page instead of going
        // back to 0.
        assertEquals(1, recreatedAfterTapping(R.id.tutorial_btn_next_container).page())
    }

    @Test
    fun thePagesGoWithTheTutorialSoRecreationAfterItWorks() {
        val host = recreatedAfterTapping(R.id.tutorial_btn_skip).supportFragmentManager.primaryNavigationFragment!!
        // After skip, the web view fragment must be the only fragment in the host, so no tutorial
        // page fragment comes back on recreation.
        assertEquals(listOf(WebViewFragment::class.java), host.childFragmentManager.fragments.map { it.javaClass })
    }

    @Test
    fun dotIndicatorsIgnoreTouches() {
        val activity = launch().get()
        val dots = activity.findViewById<TabLayout>(R.id.tutorial_dot_indicators)
        // Child 0 of a TabLayout is its strip of tab views, so this view is the third dot.
        val dot = (dots.getChildAt(0) as ViewGroup).getChildAt(2)
        val now = SystemClock.uptimeMillis()
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        dot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        idle()
        // A tap on the third dot leaves both the pager and the selected tab at 0.
        assertEquals(0, activity.page())
        assertEquals(0, dots.selectedTabPosition)
    }
}

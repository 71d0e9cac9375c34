/*
 * Checks which screen launch opens and which event it reports: with no tutorial flag the tutorial
 * fragment shows, otherwise the web view fragment does. The reports are read from the analytics
 * library's log lines.
 */
package com.eldafen

import com.eldafen.ui.tutorial.TutorialFragment
import com.eldafen.ui.webView.WebViewFragment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * The event name must be followed by a space, so a name that is a prefix of another name does
     * not match.
     */
    private fun reported(event: String) =
        ShadowLog.getLogsForTag("YandexMetrica").any { it.msg.startsWith("reportEvent $event ") }

    @Test
    fun firstRunShowsTheTutorialAndReportsIt() {
        val activity = launch().get()
        assertTrue(RuntimeEnvironment.getApplication() is EldafenApp)
        activity.shown<TutorialFragment>()
        assertTrue(activity.sharedPrefsManager === activity.shown<TutorialFragment>().sharedPrefsManager)
        assertTrue(reported("tutorial_started"))
    }

    @Test
    fun laterRunsShowTheWebViewAndReportIt() {
        launch(tutorialShown = true).get().shown<WebViewFragment>()
        assertTrue(reported("webview_started"))
        assertTrue(!reported("tutorial_started"))
    }
}

/*
 * Robolectric tests for the fitting-room WebView screen in MainActivity, each launched with the
 * tutorial marked as shown. They check which URL is loaded when the app is online and when it is
 * offline. They also check when the splash and no-connection views show, how links are routed, how
 * page console messages are logged, and that the network callback is removed on destroy.
 * changeNetwork simulates connectivity changes by calling the one NetworkCallback registered with
 * the connectivity manager and then calling idle(). The tests then read the shadow's lastLoadedUrl
 * and the activities started.
 */
package com.eldafen.ui.webView

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebView
import com.eldafen.R
import com.eldafen.connectivity
import com.eldafen.idle
import com.eldafen.launch
import com.eldafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebViewFragmentTest {

    /**
     * Compared exactly with lastLoadedUrl, so any change to the query string fails these tests.
     */
    private val url = "https://pim-client.fittingroom.example/fitting-room?api_token=YOUR_API_TOKEN&&logo_path="

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE both read as hidden.
     */
    private fun MainActivity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    private fun MainActivity.webView() = findViewById<WebView>(R.id.web_view)

    private fun changeNetwork(online: Boolean) {
        // single() also asserts that the screen registered exactly one callback.
        val callback: ConnectivityManager.NetworkCallback = connectivity().networkCallbacks.single()
        val network = Network(1)
        if (online) callback.onAvailable(network) else callback.onLost(network)
        // Called after the callback, so the screen's response is in place before the asserts.
        idle()
    }

    @Test
    fun onlineLoadsTheFittingRoomBehindTheSplashUntilThePageFinishes() {
        val activity = launch(tutorialShown = true).get()
        val webView = activity.webView()
        // The URL is loaded at launch, while the splash still covers the WebView.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled && webView.settings.domStorageEnabled)
        assertTrue(activity.visible(R.id.splash_view_container))

        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertTrue(!activity.visible(R.id.splash_view_container))

        shadowOf(webView).webChromeClient.onConsoleMessage(
            ConsoleMessage("hello", "page.js", 7, ConsoleMessage.MessageLevel.LOG))
        // Console messages are logged under the tag WebViewFragment in the form "message -- From
        // line N of source".
        assertTrue(ShadowLog.getLogsForTag("WebViewFragment").any { it.msg.contains("hello -- From line 7 of page.js") })
    }

    @Test
    fun offlineShowsTheNoConnectionViewUntilTheNetworkComesBack() {
        // Set before launch, so the screen starts offline.
        connectivity().setDefaultNetworkActive(false)
        val activity = launch(tutorialShown = true).get()
        assertTrue(activity.visible(R.id.no_connection_view_container))
        // Null means that nothing was loaded while offline.
        assertNull(shadowOf(activity.webView()).lastLoadedUrl)

        changeNetwork(online = true)
        assertTrue(!activity.visible(R.id.no_connection_view_container))
        assertEquals(url, shadowOf(activity.webView()).lastLoadedUrl)
    }

    @Test
    fun losingTheNetworkHidesTheSplashAndShowsTheNoConnectionView() {
        val activity = launch(tutorialShown = true).get()
        changeNetwork(online = false)
        assertTrue(!activity.visible(R.id.splash_view_container))
        assertTrue(activity.visible(R.id.no_connection_view_container))
    }

    @Test
    fun aLoadedPageIsNotReloadedWhenTheNetworkComesBack() {
        val activity = launch(tutorialShown = true).get()
        val webView = activity.webView()
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        // This load stands for the page having navigated on; after reconnecting, it must still be
        // the last URL, so the start URL was not loaded again.
        webView.loadUrl("https://fittingroom.example/other")
        changeNetwork(online = false)
        changeNetwork(online = true)
        assertEquals("https://fittingroom.example/other", shadowOf(webView).lastLoadedUrl)
        assertTrue(!activity.visible(R.id.splash_view_container))
    }

    @Test
    fun fittingRoomLinksStayInTheWebViewAndOthersOpenOutside() {
        val activity = launch(tutorialShown = true).get()
        val webView = activity.webView()
        val client = shadowOf(webView).webViewClient
        // Hosts match case-insensitively and include subdomains, so shop.FittingRoom.example stays
        // in the WebView.
        for (link in listOf("https://fittingroom.example/a", "https://shop.FittingRoom.example/b")) {
            assertTrue(client.shouldOverrideUrlLoading(webView, link))
            assertEquals(link, shadowOf(webView).lastLoadedUrl)
            assertNull(shadowOf(activity).nextStartedActivity)
        }
        // This host ends with the same letters but is not a subdomain, so it must open outside.
        val outside = "https://xfittingroom.example/c"
        // True is returned for outside links too, so the WebView itself never navigates to them.
        assertTrue(client.shouldOverrideUrlLoading(webView, outside))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(outside, intent.dataString)
        assertEquals("https://shop.FittingRoom.example/b", shadowOf(webView).lastLoadedUrl)

        // A link that no installed app opens is dropped.
        shadowOf(activity.application).checkActivities(true)
        // With checkActivities on, starting an activity that nothing resolves throws, and the link
        // must still be consumed with nothing started.
        assertTrue(client.shouldOverrideUrlLoading(webView, "unknown-scheme:c"))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aClosedScreenStopsListeningToTheNetwork() {
        // Running the whole lifecycle to destroy must unregister the callback.
        launch(tutorialShown = true).pause().stop().destroy()
        assertTrue(connectivity().networkCallbacks.isEmpty())
    }
}

/*
 * Tests how downloads from the web view end up in the media store: a base64 data URL saved as a
 * JPEG with a snackbar action that opens it, a download cut off after the screen has gone, an
 * undecodable image, and unmounted storage. Each test starts a download through the WebView's
 * shadowed download listener, the way a page would, and then waits for the snackbar. NATIVE
 * graphics mode gives real bitmap encoding and decoding.
 */
package com.eldafen.ui.webView

import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.webkit.WebView
import com.eldafen.R
import com.eldafen.idle
import com.eldafen.launch
import com.eldafen.shown
import com.eldafen.snackbarText
import com.eldafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageDownloadTest {

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lists the display names of every image row, so an empty list means that no row was left
     * behind.
     */
    private fun images() = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.Images.ImageColumns.DISPLAY_NAME), null, null, null)!!.use { cursor ->
        List(cursor.count) { cursor.moveToPosition(it); cursor.getString(0) }
    }

    /**
     * Polls up to 200 times, 10 ms apart, so for about two seconds, until a snackbar appears. If
     * none appears it returns without failing, and the assertions that follow catch it.
     */
    private fun download(activity: MainActivity, source: String) {
        shadowOf(activity.findViewById<WebView>(R.id.web_view)).downloadListener
            .onDownloadStart(source, null, null, "image/png", 0)
        // The image is saved on a worker thread, which hands the result back to the main one.
        repeat(200) { if (activity.snackbarText() == null) { Thread.sleep(10); idle() } }
    }

    @Test
    fun aBase64ImageIsSavedAsJpegAndOpenViewsIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val activity = launch(tutorialShown = true).get()
        val png = ByteArrayOutputStream()
        // Encodes a 4 by 4 PNG, which gives a small but valid data URL.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png)
        download(activity, "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
        assertTrue(images().single().startsWith("Fittingroom_"))
        assertEquals(activity.getString(R.string.file_downloaded), activity.snackbarText())

        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "image/*", view.action to view.type)
        val saved = app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }
        // -1 and -40 are the bytes 0xFF 0xD8 that begin every JPEG, so the PNG input was
        // re-encoded as JPEG.
        assertEquals(listOf<Byte>(-1, -40), saved.take(2))
    }

    @Test
    fun leavingTheScreenDuringADownloadDoesNotCrash() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val controller = launch(tutorialShown = true)
        var crash: Throwable? = null
        // A local socket accepts the download's connection and then closes it. The download's
        // worker thread is found by a stack frame in WebViewFragment's classes, and its uncaught
        // errors are recorded while the activity is torn down.
        val worker = ServerSocket(0).use { server ->
            shadowOf(controller.get().findViewById<WebView>(R.id.web_view)).downloadListener
                .onDownloadStart("https://localhost:${server.localPort}/image.jpg", null, null, "image/jpeg", 0)
            server.accept().use {
                // single() also asserts that exactly one thread is running WebViewFragment code at
                // this moment.
                Thread.getAllStackTraces().keys.single { thread ->
                    thread.stackTrace.any { it.className.startsWith(WebViewFragment::class.java.name) }
                }.apply {
                    setUncaughtExceptionHandler { _, error -> crash = error }
                    controller.pause().stop().destroy()
                }
            }
        }
        // The closed connection fails the download after the screen has gone.
        worker.join(10_000)
        // Drains whatever the failed worker posted back, so a failure on either thread shows up
        // before the check.
        idle()
        assertNull(crash)
    }

    @Test
    fun anUndecodableImageRemovesItsRow() {
        val fragment = launch(tutorialShown = true).get().shown<WebViewFragment>()
        // The payload is not a decodable image. saveImage is expected to throw IOException and to
        // leave no row behind.
        val error = runCatching { fragment.saveImage("data:image/png;base64,AAAA") }.exceptionOrNull()
        assertTrue(error is IOException)
        assertEquals(emptyList<String>(), images())
    }

    @Test
    fun unmountedStorageShowsAnError() {
        val activity = launch(tutorialShown = true).get()
        // Storage is unmounted only after launch, so it is the download that finds it missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        download(activity, "https://fittingroom.example/image.jpg")
        assertEquals(activity.getString(R.string.download_error_storage), activity.snackbarText())
        assertEquals(emptyList<String>(), images())
    }
}

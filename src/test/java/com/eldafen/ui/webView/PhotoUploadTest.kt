/*
 * Robolectric tests for the page's photo upload in MainActivity. openChooser makes the package
 * manager report a camera app and fixes external storage at one folder, then launches the
 * activity. It opens the WebView's file chooser with a callback that records whether it was called
 * and with which Uris, and returns the intent the activity started for a result. Each test then
 * feeds a result back through receiveResult and checks what the page received and what happened to
 * the photo file. openChooser must run first in every test, because it sets activity, answered and
 * received.
 */
package com.eldafen.ui.webView

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.webkit.WebView
import com.eldafen.R
import com.eldafen.launch
import com.eldafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {

    private lateinit var activity: MainActivity
    /**
     * Set true whenever the callback runs, even with null, so a cancel can be told apart from no
     * answer at all.
     */
    private var answered = false
    /**
     * Stays null if the callback is never called or is called with null.
     */
    private var received: Array<Uri>? = null

    /** Opens the page's file chooser with a camera app installed and returns the chooser intent. */
    private fun openChooser(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Registers an activity for ACTION_IMAGE_CAPTURE, so a camera app counts as installed.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        // As on Android, the public folders lie inside external storage, which stays in one place
        // (FileProvider keeps the roots that it first finds).
        val storage = File("target/external-storage").absoluteFile.toPath()
        // Root and public directory share one path, so DIRECTORY_PICTURES resolves to a Pictures
        // folder inside the storage root.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        // Created before launch, so the photo file has a folder to go in.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        activity = launch(tutorialShown = true).get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The lambda is the ValueCallback<Array<Uri>> the page would pass, and the
        // FileChooserParams are null.
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { answered = true; received = it }, null)
        return shadowOf(activity).nextStartedActivityForResult.intent
    }

    /** The camera app gets a content Uri to write into, since a file Uri may not leave the app. */
    private fun cameraOutput(chooser: Intent): Uri {
        // single() fails unless the chooser carries exactly one extra initial intent.
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!!.single() as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        return camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.also { assertEquals("content", it.scheme) }
    }

    /**
     * The file is found by the Uri's last segment: a Uri ending in JPEG_1.jpg maps to
     * Pictures/JPEG_1.jpg.
     */
    private fun photoFile(chooser: Intent) =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), cameraOutput(chooser).lastPathSegment!!)

    @Test
    fun theChooserOffersPickerAndCameraAndTheTakenPhotoGoesToThePage() {
        val chooser = openChooser()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val picker = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", picker.action to picker.type)
        val photo = photoFile(chooser)
        // The file already exists before the camera writes, as an empty file created when the
        // chooser opened.
        assertTrue(photo.name.startsWith("JPEG_") && photo.exists())
        // The camera writes the photo through the Uri into the file.
        RuntimeEnvironment.getApplication().contentResolver.openOutputStream(cameraOutput(chooser))!!.use { it.write(7) }
        // One byte was written through the Uri, so a length of 1 proves that the Uri and the file
        // are the same storage.
        assertEquals(1L, photo.length())

        // A null result intent means the camera answered, so the page gets the photo file's path.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null)
        assertEquals(photo.path, received!!.single().path)
    }

    @Test
    fun aPickedImageGoesToThePageInsteadOfThePhoto() {
        val chooser = openChooser()
        // When the result carries data, that Uri is sent instead of the photo.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://images/7")))
        assertEquals("content://images/7", received!!.single().toString())
    }

    @Test
    fun cancelAnswersNothingAndDeletesTheEmptyPhotoFile() {
        val chooser = openChooser()
        val photo = photoFile(chooser)
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null)
        assertTrue(answered)
        assertNull(received)
        // Cancelling removes the photo file, which the camera never filled.
        assertTrue(!photo.exists())
    }
}

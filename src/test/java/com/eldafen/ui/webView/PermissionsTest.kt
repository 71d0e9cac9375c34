/*
 * Tests the web view fragment's permission flow. An explanation dialog, found by tag among the
 * fragment's child fragments, leads on OK to a system request, and the test feeds the answer back
 * through onRequestPermissionsResult. A camera grant shows a snackbar, a storage denial adds a
 * dialog titled for the denial, and both dialogs are still there after recreation.
 */
package com.eldafen.ui.webView

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import com.eldafen.R
import com.eldafen.idle
import com.eldafen.launch
import com.eldafen.shown
import com.eldafen.snackbarText
import com.eldafen.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionsTest {

    private fun MainActivity.fragment() = shown<WebViewFragment>()

    /** Taps OK on the explanation dialog with this tag and returns the permission the system is asked for. */
    private fun MainActivity.ok(tag: String): String {
        val dialog = fragment().childFragmentManager.findFragmentByTag(tag) as SimpleDialog
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // single() also asserts that exactly one permission was requested.
        return shadowOf(this).lastRequestedPermission.requestedPermissions.single()
    }

    /** Answers the last permission request as the system would. */
    private fun MainActivity.answer(result: Int) {
        val request = shadowOf(this).lastRequestedPermission
        // The request's own code and permissions are passed back with a single result, one for the
        // one permission asked for.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun theCameraIsExplainedThenAskedForAndAGrantIsConfirmed() {
        val activity = launch(tutorialShown = true).get()
        assertEquals(Manifest.permission.CAMERA, activity.ok("camera_tag"))
        activity.answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(activity.getString(R.string.camera_permission_granted), activity.snackbarText())
    }

    @Test
    fun storageIsExplainedThenAskedForAndADenialIsExplained() {
        val activity = launch(tutorialShown = true).get()
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.ok("storage_tag"))
        activity.answer(PackageManager.PERMISSION_DENIED)
        val titles = activity.fragment().childFragmentManager.fragments.filterIsInstance<SimpleDialog>()
            .filter { it.isAdded }.map { it.requireArguments().getInt("extra_title_id") }
        assertTrue(R.string.storage_permission_denied in titles)
    }

    @Test
    fun theDialogsSurviveRecreation() {
        val controller = launch(tutorialShown = true)
        controller.recreate()
        idle()
        // Both dialogs are tapped on the recreated activity, storage first and then camera, so
        // both must have been restored.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, controller.get().ok("storage_tag"))
        assertEquals(Manifest.permission.CAMERA, controller.get().ok("camera_tag"))
    }
}

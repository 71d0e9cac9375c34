/*
 * Shows a one-button alert whose title and message come from string resource IDs that newInstance
 * stores in its arguments. Pressing OK runs the listener the caller set, then dismisses the
 * dialog.
 */
package com.eldafen.ui.webView

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.eldafen.R

class SimpleDialog : DialogFragment() {

    var listener: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance across configuration changes, so a listener set on it is not
        // replaced by the empty default when the activity is recreated.
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = context ?: throw IllegalStateException("Activity cannot be null")
        val builder = AlertDialog.Builder(activity)
        return builder
            .setTitle(arguments?.getInt(EXTRA_TITLE_ID) ?: -1)
            .setMessage(arguments?.getInt(EXTRA_TEXT_ID) ?: -1)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                listener.invoke()
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val EXTRA_TITLE_ID = "extra_title_id"
        private const val EXTRA_TEXT_ID = "extra_text_id"

        /**
         * Both parameters are string resource IDs, not text, and onCreateDialog reads them back
         * from the arguments.
         */
        fun newInstance(dialogTitle: Int, dialogText: Int) =
            SimpleDialog()
                .apply {
                    arguments = bundleOf(
                        EXTRA_TITLE_ID to dialogTitle,
                        EXTRA_TEXT_ID to dialogText
                    )
                }
    }
}

/*
 * Shows one tutorial page: the fragment inflates a layout with an image, a title and a
 * description, then fills them from resource IDs passed in its arguments Bundle under the
 * companion keys. The caller must put all three keys before the fragment is shown. Without
 * arguments, the views keep what the layout sets.
 */
package com.eldafen.ui.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.eldafen.R

class TutorialFragmentSinglePage : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial_single_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs only after onCreateView has returned the inflated layout, so requireView()
        // gives back that layout here.
        arguments?.let {
            val imageRes = it.getInt(ARG_IMAGE_RES_ID)
            val titleRes = it.getInt(ARG_TITLE_RES_ID)
            val descRes = it.getInt(ARG_DESCRIPTION_RES_ID)

            requireView().findViewById<ImageView>(R.id.tutorial_page_image).setImageResource(imageRes)
            requireView().findViewById<TextView>(R.id.tutorial_page_title).setText(titleRes)
            requireView().findViewById<TextView>(R.id.tutorial_page_description).setText(descRes)
        }
    }

    companion object {
        const val ARG_IMAGE_RES_ID = "arg_image_res_id"
        const val ARG_TITLE_RES_ID = "arg_title_res_id"
        const val ARG_DESCRIPTION_RES_ID = "arg_description_res_id"
    }
}

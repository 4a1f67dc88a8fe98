/*
 * Shows a finished panorama image and asks the user whether to delete or keep the files, passing
 * the answer back through a listener. newInstance stores the file in the arguments bundle, and
 * initData reads it back and loads it into the bound image view with Glide. The listener is the
 * parent fragment, or the activity when there is none. It is resolved in onAttach and cleared in
 * onDetach, and both buttons report through it.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import butterknife.BindView
import butterknife.OnClick
import com.renrinix.freeflight.GlideApp
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment
import java.io.File

class PanoramaDoneConfirmationFragment : AbsFragment() {

    companion object {
        private const val ARG_FILE_TO_DISPLAY = "arg_file_to_display"

        @JvmStatic
        fun newInstance(fileToDisplay: File) = PanoramaDoneConfirmationFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_FILE_TO_DISPLAY, fileToDisplay)
            }
        }
    }

    interface OnFilesDeletionChoiceListener {

        /**
         * Called when the choice to keep/delete files has been selected
         * @param delete true to delete files, false to keep them
         */
        fun onDeleteFiles(delete: Boolean)
    }

    /**
     * Public, but onAttach overwrites any value assigned before attach.
     */
    var listener: OnFilesDeletionChoiceListener? = null

    @BindView(R.id.panorama_done_final_image_view)
    protected lateinit var finalImageView: ImageView

    /*
     * LIFECYCLE
     */

    override fun getLayoutResId(): Int {
        return R.layout.fragment_panorama_done_confirmation
    }

    /**
     * If the argument is missing, is not a File, or names a file absent from disk, the image view
     * is left unchanged.
     */
    override fun initData() {
        (arguments?.getSerializable(ARG_FILE_TO_DISPLAY) as? File)?.let { resourceFile ->
            if (resourceFile.exists()) {
                GlideApp
                        .with(this)
                        .load(resourceFile)
                        .into(finalImageView)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface yields null, so both buttons then do
        // nothing.
        listener = (parentFragment ?: activity) as? OnFilesDeletionChoiceListener
    }

    override fun onDetach() {
        super.onDetach()
        // Dropped so that clicks after detach never reach the former host.
        listener = null
    }

    /*
     * LISTENERS
     */

    /**
     * Called when the delete button has been clicked
     */
    @OnClick(R.id.panorama_done_delete)
    protected fun onDeleteClicked() {
        listener?.onDeleteFiles(true)
    }

    /**
     * Called when the keep button has been clicked
     */
    @OnClick(R.id.panorama_done_keep)
    protected fun onKeepClicked() {
        listener?.onDeleteFiles(false)
    }

}

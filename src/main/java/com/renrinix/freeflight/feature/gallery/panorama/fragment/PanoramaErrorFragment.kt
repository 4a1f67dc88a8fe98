/*
 * An error screen for a failed panorama generation, created through newInstance, which stores a
 * can-retry flag in the arguments. initData reads that flag to show or hide the retry button and
 * to pick one of two descriptions. Cancel and retry taps are forwarded to an
 * OnPanoramaErrorListener, taken from the parent fragment or else the activity in onAttach and
 * cleared in onDetach, so taps after detaching do nothing.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsFragment

class PanoramaErrorFragment : AbsFragment() {

    @BindView(R.id.panorama_error_retry_button)
    protected lateinit var retryButton: Button
    @BindView(R.id.panorama_error_description)
    protected lateinit var descriptionView: TextView

    var listener: OnPanoramaErrorListener? = null

    override fun initData() {
        // A missing bundle and a missing key both fall back to false, which hides retry.
        val canRetry = arguments?.getBoolean(ARG_CAN_RETRY, false) ?: false
        retryButton.visibility = if (canRetry) View.VISIBLE else View.GONE
        descriptionView.setText(if (canRetry)
            R.string.panorama_generation_failed_error_retry else R.string.panorama_generation_failed_error_no_retry)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = (parentFragment ?: activity) as? OnPanoramaErrorListener
    }

    override fun onDetach() {
        super.onDetach()
        // This drops the host reference so a detached fragment neither keeps it nor calls it.
        listener = null
    }

    @OnClick(R.id.panorama_error_cancel_button)
    protected fun onCancelClicked() {
        listener?.onCancelGeneration()
    }

    @OnClick(R.id.panorama_error_retry_button)
    protected fun onRetryClicked() {
        // This is reachable only when canRetry was true, since the button is otherwise GONE.
        listener?.onRetryGeneration()
    }

    override fun getLayoutResId() = R.layout.fragment_panorama_error

    interface OnPanoramaErrorListener {
        fun onCancelGeneration()

        fun onRetryGeneration()
    }

    companion object {
        private const val ARG_CAN_RETRY = "arg_can_retry"

        /**
         * Without this bundle the fragment always shows the no-retry state.
         */
        @JvmStatic
        fun newInstance(canRetry: Boolean): PanoramaErrorFragment {
            val fragment = PanoramaErrorFragment()

            val arguments = Bundle()
            arguments.putBoolean(ARG_CAN_RETRY, canRetry)
            fragment.arguments = arguments

            return fragment
        }
    }
}

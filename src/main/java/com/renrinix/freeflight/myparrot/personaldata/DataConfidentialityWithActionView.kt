package com.renrinix.freeflight.myparrot.personaldata

import android.content.Context
import android.util.AttributeSet
import android.widget.Button

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.freeflight.R

/**
 * Custom view for personal data management screen. It is used for management of
 * flight data. Its advanced feature is management Button panel for data
 * download and data delete.
 */
class DataConfidentialityWithActionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : DataConfidentialityView(context, attrs, defStyleAttr) {

    @BindView(R.id.data_confidentiality_delete_my_data)
    internal lateinit var deleteDataButton: Button

    @BindView(R.id.data_confidentiality_download_my_data)
    internal lateinit var downloadDataButton: Button

    var dataManagementListener : DataConfidentialityManagementListener? = null

    /**
     * Clicks do nothing while dataManagementListener is null.
     */
    @OnClick(R.id.data_confidentiality_download_my_data)
    internal fun onDownloadClicked() {
        dataManagementListener?.onDownloadRequest()
    }

    @OnClick(R.id.data_confidentiality_delete_my_data)
    internal fun onDeleteClicked() {
        dataManagementListener?.onDeleteRequest()
    }

    /**
     * Also enables or disables the download and delete buttons, so they never stay clickable while
     * the view itself is disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        downloadDataButton.isEnabled = enabled
        deleteDataButton.isEnabled = enabled
    }

    interface  DataConfidentialityManagementListener {
        fun onDownloadRequest()
        fun onDeleteRequest()
    }
}

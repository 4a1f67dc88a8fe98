/*
 * Shows one local image passed in through an intent extra, with back and share buttons and a title
 * taken from the file's last-modified time. initData starts an asynchronous load through the
 * shared Universal Image Loader instance. A listener on that load drives the progress bar, showing
 * it when loading starts and hiding it on success, cancel or failure. Then the title is set from
 * the file behind the item's path.
 */
package com.renrinix.freeflight.feature.mediaplayer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem
import com.renrinix.freeflight.util.media.MediaSharingHelper

import java.io.File
import java.text.SimpleDateFormat

class MediaViewerImageActivity : AbsActivity() {

    @BindView(R.id.image_viewer_image_view)
    lateinit var image: ImageView

    @BindView(R.id.image_viewer_loading_progress)
    lateinit var loadingProgress: ProgressBar

    @BindView(R.id.image_viewer_title)
    lateinit var viewerTitle: TextView

    /**
     * Null when the intent carries no PhoneMediaGalleryItem, and every use is guarded by ?.let, so
     * a missing extra leaves the screen empty rather than crashing.
     */
    private val phoneMedia by lazy {
        intent.getParcelableExtra<PhoneMediaGalleryItem>(MEDIA_INTENT_EXTRA)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_viewer_image
    }

    override fun initData() {
        initImage()
        initTitle()
    }

    @OnClick(R.id.button_back)
    internal fun onBackBtnClicked() {
        onBackPressed()
    }

    @OnClick(R.id.button_share_image)
    internal fun onShareBtnClicked() {
        phoneMedia?.let {
            MediaSharingHelper.shareUri(this, "", it.mediaUri, MediaSharingHelper.MediaType.IMAGE_TYPE)
        }
    }

    private fun initImage() {
        phoneMedia?.let {
            // Loads asynchronously through the ImageLoader singleton, which must be configured
            // elsewhere before this runs. The progress bar is shown only while loading, and every
            // way the load can finish hides it again.
            ImageLoader.getInstance().displayImage(it.mediaUri.toString(), image, object : ImageLoadingListener {
                override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                    loadingProgress.visibility = View.GONE
                }

                override fun onLoadingStarted(imageUri: String?, view: View?) {
                    loadingProgress.visibility = View.VISIBLE
                }

                override fun onLoadingCancelled(imageUri: String?, view: View?) {
                    loadingProgress.visibility = View.GONE
                }

                override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
                    loadingProgress.visibility = View.GONE
                }
            })
        }
    }

    private fun initTitle() {
        phoneMedia?.let {
            // Uses the item's file path rather than its URI. If no file exists there, the title
            // keeps its layout value.
            val file = File(it.path)
            if (file.exists()) {
                viewerTitle.text = DATE_FORMAT.format(file.lastModified())
            }
        }
    }

    companion object {
        private const val MEDIA_INTENT_EXTRA = "media_intent_extra"
        fun newIntent(context: Context, phoneMedia: PhoneMediaGalleryItem): Intent {
            val intent = Intent(context, MediaViewerImageActivity::class.java)
            intent.putExtra(MEDIA_INTENT_EXTRA, phoneMedia)
            return intent
        }

        /**
         * Same dash-separated day-month-year-hour-minute pattern as the video player. It uses the
         * default locale and time zone.
         */
        private val DATE_FORMAT = SimpleDateFormat("dd-MM-yyyy-HH-mm")
    }
}

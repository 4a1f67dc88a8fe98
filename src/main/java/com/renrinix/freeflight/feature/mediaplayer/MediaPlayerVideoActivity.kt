/*
 * Shows one local video passed in through an intent extra, with back and share buttons and a title
 * taken from the file's last-modified time. initData wires the PlayerView to a lazily built
 * ExoPlayer and prepares the media source, then sets the title. When the controller hides, a fake
 * pause icon fades out. A touch while playing pauses playback. onDestroy releases the player, so
 * the lazy player, the view bindings and the intent extra are all shared state across these steps.
 */
package com.renrinix.freeflight.feature.mediaplayer

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsActivity
import com.renrinix.freeflight.feature.phonegallery.data.PhoneMediaGalleryItem
import com.renrinix.freeflight.util.media.MediaSharingHelper

import java.io.File
import java.text.SimpleDateFormat

class MediaPlayerVideoActivity : AbsActivity() {

    @BindView(R.id.fake_pause_btn)
    lateinit var fakePauseBtn: ImageView

    @BindView(R.id.video_player_title)
    lateinit var playerTitle: TextView

    @BindView(R.id.video_player_player_view)
    lateinit var playerView: PlayerView

    /**
     * Fades the fake pause icon from opaque to clear over FADE_ANIM_DURATION (2000 ms), making it
     * visible at the start and GONE at the end. A cancel() on a running Animator also reaches
     * onAnimationEnd, so cancelling hides the icon too.
     */
    private val fadeOutAnim by lazy {
        ObjectAnimator.ofFloat(fakePauseBtn, "alpha", 1f, 0f).apply {
            duration = FADE_ANIM_DURATION
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                    fakePauseBtn.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator?) {
                    fakePauseBtn.visibility = View.GONE
                }
            })
        }
    }

    /**
     * Built on first access, normally in initVideoPlayer. onDestroy also touches it, so if
     * initVideoPlayer never ran, a player is created only to be released.
     */
    private val player by lazy {
        val bandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)
        ExoPlayerFactory.newSimpleInstance(this, trackSelector)
    }

    /**
     * Null when the intent carries no PhoneMediaGalleryItem, which is why every use goes through
     * ?.let.
     */
    private val phoneMedia by lazy {
        intent.getParcelableExtra<PhoneMediaGalleryItem>(MEDIA_INTENT_EXTRA)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_media_player_video;
    }

    override fun initData() {
        initVideoPlayer()
        initTitle()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player holds decoders and other resources that stay allocated until release is
        // called, so it is released when the activity is destroyed.
        player.release()
    }

    @OnClick(R.id.back_btn)
    internal fun onBackBtnClicked() {
        onBackPressed()
    }

    @OnClick(R.id.share_auction_btn)
    internal fun onShareBtnClicked() {
        phoneMedia?.let {
            MediaSharingHelper.shareUri(this, "", it.mediaUri, MediaSharingHelper.MediaType.VIDEO_TYPE)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initVideoPlayer() {
        playerView.player = player
        // With hide-on-touch off and a 100 ms show timeout, the controller hides by itself almost
        // right after it appears, which fires the GONE branch below.
        playerView.controllerHideOnTouch = false
        playerView.controllerShowTimeoutMs = 100
        // GONE starts the fade of the fake pause icon. VISIBLE cancels it, which ends in
        // onAnimationEnd and leaves the icon GONE.
        playerView.setControllerVisibilityListener { visibility ->
            when (visibility) {
                View.GONE -> {
                    fadeOutAnim.start()
                }
                View.VISIBLE -> {
                    fadeOutAnim.cancel()
                }
            }
        }
        // A touch pauses playback while the video is playing
        playerView.setOnTouchListener { v, event ->
            if (player.playWhenReady) {
                // Pauses only when play is requested and the player is READY, so a touch while
                // buffering or idle does nothing here.
                if (player.playbackState == Player.STATE_READY) {
                    player.playWhenReady = false
                }
            }
            // Returning false leaves the touch unconsumed, so PlayerView still handles it, for
            // example to show the controller.
            false
        }

        // Stays hidden until the first fade starts.
        fakePauseBtn.visibility = View.GONE

        phoneMedia?.let {
            val bandwidthMeter = DefaultBandwidthMeter()
            val dataSourceFactory = DefaultDataSourceFactory(this,
                    Util.getUserAgent(this, getString(R.string.app_name)),
                    bandwidthMeter)
            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(it.mediaUri)

            // ExoPlayer's playWhenReady defaults to false and is not set here, so the video loads
            // but waits for the user to press play.
            player.prepare(videoSource)
        }
    }

    private fun initTitle() {
        phoneMedia?.let {
            val file = File(it.path)
            if (file.exists()) {
                // If the file is missing, the title keeps whatever the layout gave it.
                playerTitle.text = DATE_FORMAT.format(file.lastModified())
            }
        }
    }

    companion object {
        private const val FADE_ANIM_DURATION = 2000L
        private const val MEDIA_INTENT_EXTRA = "media_intent_extra"
        fun newIntent(context: Context, phoneMedia: PhoneMediaGalleryItem): Intent {
            val intent = Intent(context, MediaPlayerVideoActivity::class.java)
            intent.putExtra(MEDIA_INTENT_EXTRA, phoneMedia)
            return intent
        }

        /**
         * Day-month-year-hour-minute joined by dashes, in the default locale and time zone; shared
         * by every instance of this activity.
         */
        private val DATE_FORMAT = SimpleDateFormat("dd-MM-yyyy-HH-mm")
    }

}

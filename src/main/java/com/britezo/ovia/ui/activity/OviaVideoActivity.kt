/*
 * Plays a video from the VideoDescriptor passed in the intent and returns that descriptor to the
 * caller with the playback position it reached. The tracking listeners keep the last position
 * reported while the video plays and mark it completed when playback stops. finish then writes the
 * position into the descriptor, or resets it to zero near the end, and sets the result. Milestone
 * tracking is attached only when the descriptor has milestones. The analytics player type depends
 * on whether playback resumes from a saved position.
 */
package com.britezo.ovia.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import com.dordevan.media.handlers.AnalyticsHandler
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.utils.setImageWithDescription
import loader.ActivityLoader
import milestones.MilestonesHandler
import app.AppPreferences
import tracking.EventListener
import tracking.MediaEvent

class OviaVideoActivity : BaseVideoActivity() {

    /**
     * Stays -1 until a PROGRESS event arrives while playing.
     */
    private var position = -1L
    /**
     * Becomes true only on STOP_PLAYBACK.
     */
    private var completed = false
    lateinit var viewModel: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityLoader.load(this)

        super.onCreate(savedInstanceState)

        playPauseImageView.setOnClickListener {
            // With no player, nothing is assigned, and the icon below is updated as paused.
            player?.playWhenReady = player?.playWhenReady?.not() ?: false
            val isPlaying = player?.playWhenReady ?: false
            // The flag is true when playback is now paused, the same value onPause passes.
            setImageWithDescription(
                !isPlaying,
                playPauseImageView, resources
            )
        }
    }

    override fun finish() {
        // No video id, or an ad playing, cancels the result without a descriptor.
        if (videoDescriptor.videoId.isNullOrEmpty() || player?.isPlayingAd == true) {
            setResult(RESULT_CANCELED)
        } else {
            // Reset the saved position once at least 90% has been played.
            videoDescriptor.position =
                if (player?.duration?.takeIf { it > 0 }?.let { (position * 100) / it >= 90 } == true) 0 else position
            // Uses the same descriptor key that createIntent writes, so the caller reads it back
            // under one name.
            val resultIntent =
                Intent().putExtra("extra_completed", completed).putExtra("extra_video_descriptor", videoDescriptor)
            setResult(RESULT_OK, resultIntent)
        }
        super.finish()
    }

    override fun onPause() {
        super.onPause()
        // Always shows the paused state, whatever the player was doing.
        setImageWithDescription(true, playPauseImageView, resources)
    }

    override fun setupTracking() {
        // A saved position above zero means this is a resumed play, which feeds both the milestone
        // handler and the player type.
        val resume = videoDescriptor.position > 0
        if (videoDescriptor.videoPlayMilestones != null) {
            trackerBinder.addEventListener(
                MilestonesHandler(
                    videoDescriptor.videoPlayMilestones!!,
                    milestoneTracker,
                    resume
                )
            )
        }

        val playerType =
            if (resume) AnalyticsHandler.Companion.PlayerType.TIMELINE_EXPANDED else AnalyticsHandler.Companion.PlayerType.FULLSCREEN
        trackerBinder.addEventListener(
            AnalyticsHandler(
                videoDescriptor.videoUrl, playerType
            )
        )

        trackerBinder.addEventListener(object : EventListener {
            override fun onMediaEvent(mediaEvent: MediaEvent) {
                when (mediaEvent.type) {
                    MediaEventType.START_PLAYBACK ->
                        setImageWithDescription(
                            !(player?.playWhenReady ?: false),
                            playPauseImageView, resources,
                        )

                    MediaEventType.PROGRESS ->
                        if (mediaEvent.data["PLAY_STATE"] == PlayState.PLAY) {
                            position =
                                mediaEvent.data["CURRENT_POSITION"] as? Long
                                    ?: -1L
                        }

                    MediaEventType.STOP_PLAYBACK -> {
                        // Set before finish so the result intent reports completion, unless finish
                        // cancels the result.
                        completed = true
                        this@OviaVideoActivity.finish()
                    }

                    else -> {}
                }
            }
        })
    }

    companion object {
        fun start(context: Context, video: VideoDescriptor) {
            context.startActivity(createIntent(context, video))
        }

        @JvmStatic
        fun createIntent(context: Context, video: VideoDescriptor): Intent {
            val intent = Intent(context, OviaVideoActivity::class.java)
            intent.putExtra("extra_video_descriptor", video)
            return intent
        }

        @JvmStatic
        fun startFromUrl(context: Context, videoUrl: String) {
            // Wraps a bare URL in a new descriptor, so the video starts with its default saved
            // position and milestones.
            start(context, VideoDescriptor.createInstance(videoUrl))
        }
    }
}

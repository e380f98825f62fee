/*
 * Plays the list's videos on a single ExoPlayer built on the first play call and kept until
 * releasePlayer drops it, so the next play builds a new one. The player's listener turns its state
 * changes into START_PLAYBACK, PROGRESS and STOP_PLAYBACK events for the handlers set through
 * setHandlers. Three pieces of state tie the calls together: currentUrl says which media is
 * loaded, playbackStarted says whether its start was reported, and restoreUrl with restorePosition
 * holds a seek waiting for a later play of that url. pause and setPlayState only act on a player
 * that play has already built.
 */
package com.dordevan.media.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import tracking.EventListener
import tracking.MediaEvent
import video.VideoPlayer
import video.VideoPlayerModel

/**
 * A RecyclerView that owns the one ExoPlayer its video items share. An item plays its video
 * through it (VideoPlayer); the screen pauses, resets and releases it, and restores the position
 * a full-screen player came back with.
 */
class ExoPlayerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), VideoPlayer {

    /**
     * Holds the player and the adapter position of the row showing it: play sets both,
     * resetPlayback sets the position to -1, and releasePlayer also clears the player.
     */
    val videoPlayerModel = VideoPlayerModel()

    /**
     * Null before the first play and again after releasePlayer.
     */
    private var player: ExoPlayer? = null
    private var currentUrl: String? = null
    /**
     * Replaced as a whole by setHandlers; while it is empty, events are built and reach no one.
     */
    private var handlers: Set<EventListener> = emptySet()

    // A position to start from the next time this url plays (set by restorePosition).
    private var restoreUrl: String? = null
    /**
     * Read only when the url given to play equals restoreUrl.
     */
    private var restorePosition: Long = 0L

    /**
     * Milliseconds between two PROGRESS events.
     */
    private val progressInterval = 1000L

    // Whether the start of the current playback has already been reported.
    private var playbackStarted = false

    /**
     * Reposts itself only while the player is playing, so the loop ends on its own at a pause;
     * onIsPlayingChanged starts it again on resume.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val exoPlayer = player ?: return
            if (exoPlayer.isPlaying) {
                notifyHandlers(MediaEventType.PROGRESS)
                postDelayed(this, progressInterval)
            }
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Clearing first keeps two loops from running at once when playing turns true again.
            removeCallbacks(progressRunnable)
            if (isPlaying) {
                // A pause and resume fires this again but reports no second start; the flag is
                // cleared at the end of the media, on a new url, on reset and on release.
                if (!playbackStarted) {
                    playbackStarted = true
                    notifyHandlers(MediaEventType.START_PLAYBACK)
                }
                postDelayed(progressRunnable, progressInterval)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                playbackStarted = false
                notifyHandlers(MediaEventType.STOP_PLAYBACK)
            }
        }
    }

    override val currentPosition: Long
        get() = player?.currentPosition ?: 0L

    override val duration: Long
        // ExoPlayer reports C.TIME_UNSET (negative) until the duration is known.
        get() = player?.duration?.coerceAtLeast(0L) ?: 0L

    override fun play(videoDescriptor: VideoDescriptor, itemView: View, adapterPosition: Int, autoPlay: Boolean) {
        // The listener is attached once, when the player is built.
        val exoPlayer = player ?: ExoPlayer.Builder(context).build().also {
            it.addListener(playerListener)
            player = it
        }
        val url = videoDescriptor.videoUrl
        // Calling play again with the loaded url keeps the prepared media and its position, and
        // only playWhenReady and the model change.
        if (url != currentUrl) {
            currentUrl = url
            playbackStarted = false
            exoPlayer.setMediaItem(MediaItem.fromUri(url ?: ""))
            exoPlayer.prepare()
        }
        // A waiting seek is applied once and then dropped; for example restorePosition("a", 42000)
        // while "b" plays is stored, and a later play of "a" seeks to 42000.
        if (url != null && url == restoreUrl) {
            exoPlayer.seekTo(restorePosition)
            restoreUrl = null
        }
        // With autoPlay false the media is prepared but waits paused.
        exoPlayer.playWhenReady = autoPlay
        videoPlayerModel.exoPlayerMutableState.value = exoPlayer
        videoPlayerModel.currentlyPlayingPosition.value = adapterPosition
    }

    override fun pause() {
        player?.pause()
    }

    override fun setPlayState(playState: PlayState) {
        when (playState) {
            PlayState.PLAY -> player?.play()
            PlayState.PAUSE -> player?.pause()
        }
    }

    /**
     * Seeks at once when this url is loaded; otherwise the position waits for that url's next
     * play, and a second call replaces the first.
     */
    override fun restorePosition(videoUrl: String?, position: Long) {
        val exoPlayer = player
        if (exoPlayer != null && isCurrentVideo(videoUrl)) {
            exoPlayer.seekTo(position)
        } else {
            restoreUrl = videoUrl
            restorePosition = position
        }
    }

    override fun isCurrentVideo(videoUrl: String?): Boolean {
        return videoUrl != null && videoUrl == currentUrl
    }

    override fun setHandlers(handlers: Set<EventListener>) {
        this.handlers = handlers
    }

    /**
     * Called when a full-screen player returns: the video resumes from where it was left.
     */
    fun restorePlaybackPosition(videoUrl: String?, position: Long) {
        restorePosition(videoUrl, position)
    }

    fun pausePlayback() {
        pause()
    }

    /**
     * Stops playback and forgets the video, so no row shows the player (the list is cleared).
     */
    fun resetPlayback() {
        // Ends the progress loop and keeps the player for reuse; with currentUrl cleared, the next
        // play reloads the media even for the same url.
        removeCallbacks(progressRunnable)
        playbackStarted = false
        player?.stop()
        player?.clearMediaItems()
        currentUrl = null
        videoPlayerModel.currentlyPlayingPosition.value = -1
    }

    fun releasePlayer() {
        removeCallbacks(progressRunnable)
        playbackStarted = false
        // Detached before release so the released player sends no more events.
        player?.removeListener(playerListener)
        player?.release()
        player = null
        currentUrl = null
        videoPlayerModel.exoPlayerMutableState.value = null
        videoPlayerModel.currentlyPlayingPosition.value = -1
    }

    /**
     * Each event carries whether the player is playing and its position at the moment of sending;
     * with no player nothing is sent.
     */
    private fun notifyHandlers(type: MediaEventType) {
        val exoPlayer = player ?: return
        val event = MediaEvent(
            type,
            mapOf(
                "PLAY_STATE" to if (exoPlayer.isPlaying) PlayState.PLAY else PlayState.PAUSE,
                "CURRENT_POSITION" to exoPlayer.currentPosition
            )
        )
        handlers.forEach { it.onMediaEvent(event) }
    }
}

/*
 * Plays one video full screen with a media3 ExoPlayer and turns player callbacks into MediaEvents.
 * onCreate reads the descriptor, builds, prepares and starts the player, then calls the subclass's
 * setupTracking. playerListener sends START_PLAYBACK when playing begins and STOP_PLAYBACK at the
 * end, while progressRunnable sends PROGRESS each second during play. notifyListeners adds the
 * play state and position to each event, and TrackerBinder passes it to every listener. onPause
 * halts playback, and onDestroy cancels ticks and releases the player.
 */
package base

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.widget.ImageView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import analytics.Analytics
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.britezo.ovia.ui.activity.BaseActivity
import com.britezo.parenting.R
import com.dordevan.media.domain.PlayState
import com.dordevan.media.events.MediaEventType
import tracking.EventListener
import tracking.MediaEvent
import tracking.Tracker

/**
 * Full-screen video player base: plays the VideoDescriptor passed under "extra_video_descriptor"
 * from its saved position, with a play/pause button, and reports the player's events to the
 * listeners subclasses add in setupTracking.
 */
abstract class OviaBaseActivity : BaseActivity() {

    /**
     * Set in onCreate before setupTracking runs; a missing or wrongly typed extra gives
     * VideoDescriptor.createInstance(null).
     */
    lateinit var videoDescriptor: VideoDescriptor
    var player: ExoPlayer? = null
    lateinit var playPauseImageView: ImageView
    /**
     * Created with the activity, so subclasses can add listeners in setupTracking before any event
     * is sent.
     */
    val trackerBinder = TrackerBinder()

    /**
     * Receives the video milestone events and logs them to analytics.
     */
    val milestoneTracker: Tracker = object : Tracker {
        override fun trackEvent(event: String, params: Map<String, Any?>) {
            Analytics.logEvent(event, params)
        }
    }

    /**
     * Ticks run on the main thread, the same thread on which onCreate builds the player.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val progressInterval = 1000L

    /**
     * The tick posts itself again only while playing. For 3.5 s of play it sends PROGRESS at about
     * 1, 2 and 3 s, then stops until onIsPlayingChanged posts it again.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            val exoPlayer = player ?: return
            if (exoPlayer.isPlaying) {
                notifyListeners(MediaEventType.PROGRESS)
                handler.postDelayed(this, progressInterval)
            }
        }
    }

    private val playerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            // Removing the pending tick first keeps at most one tick chain alive across quick
            // pause and play changes.
            handler.removeCallbacks(progressRunnable)
            if (isPlaying) {
                notifyListeners(MediaEventType.START_PLAYBACK)
                handler.postDelayed(progressRunnable, progressInterval)
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            // Only the ended state reports STOP_PLAYBACK; a plain pause reports nothing beyond
            // ending the progress ticks.
            if (playbackState == Player.STATE_ENDED) {
                notifyListeners(MediaEventType.STOP_PLAYBACK)
            }
        }
    }

    protected abstract fun setupTracking()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoDescriptor = readDescriptor() ?: VideoDescriptor.createInstance(null)
        setContentView(R.layout.activity_ovia_video)
        playPauseImageView = findViewById(R.id.play_pause)
        val exoPlayer = ExoPlayer.Builder(this).build()
        exoPlayer.addListener(playerListener)
        // A null URL becomes an empty URI string rather than skipping the media item.
        exoPlayer.setMediaItem(MediaItem.fromUri(videoDescriptor.videoUrl ?: ""))
        exoPlayer.prepare()
        // A position of zero or less starts from the beginning without a seek.
        if (videoDescriptor.position > 0) {
            exoPlayer.seekTo(videoDescriptor.position)
        }
        exoPlayer.playWhenReady = true
        findViewById<PlayerView>(R.id.player_view).player = exoPlayer
        player = exoPlayer
        // Called after player is assigned, so subclass code here can already read player and
        // trackerBinder.
        setupTracking()
    }

    override fun onPause() {
        super.onPause()
        // Clearing playWhenReady keeps the position; the resulting onIsPlayingChanged(false)
        // cancels the progress ticks.
        player?.playWhenReady = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ticks and the listener are removed before release, and player is set to null, so a late
        // callback's null check returns before dispatching.
        handler.removeCallbacks(progressRunnable)
        player?.removeListener(playerListener)
        player?.release()
        player = null
    }

    private fun readDescriptor(): VideoDescriptor? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed overload; older versions read the extra untyped and
            // cast it, which gives null for another type.
            intent.getParcelableExtra("extra_video_descriptor", VideoDescriptor::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>("extra_video_descriptor") as? VideoDescriptor
        }
    }

    private fun notifyListeners(type: MediaEventType) {
        val exoPlayer = player ?: return
        // Each event carries PLAY_STATE (PLAY or PAUSE from isPlaying) and CURRENT_POSITION in
        // milliseconds.
        trackerBinder.dispatch(
            MediaEvent(
                type,
                mapOf(
                    "PLAY_STATE" to if (exoPlayer.isPlaying) PlayState.PLAY else PlayState.PAUSE,
                    "CURRENT_POSITION" to exoPlayer.currentPosition
                )
            )
        )
    }

    /**
     * The listeners of the player's events, in the order they were added.
     */
    class TrackerBinder {
        /**
         * A LinkedHashSet keeps the order listeners were added in and ignores adding the same
         * listener twice.
         */
        private val listeners = LinkedHashSet<EventListener>()

        fun addEventListener(listener: EventListener) {
            listeners.add(listener)
        }

        fun dispatch(event: MediaEvent) {
            // The set is copied first, so a listener that adds another during dispatch does not
            // change the set being iterated.
            listeners.toList().forEach { it.onMediaEvent(event) }
        }
    }
}

package video

import android.view.View
import com.britezo.ovia.data.model.video.VideoDescriptor
import com.dordevan.media.domain.PlayState
import tracking.EventListener

/**
 * The one player a list of timeline items shares: an item plays its video in its own view and
 * asks whether the player is still on its video before saving the position.
 */
interface VideoPlayer {
    val currentPosition: Long
    val duration: Long

    fun play(videoDescriptor: VideoDescriptor, itemView: View, adapterPosition: Int, autoPlay: Boolean)

    fun pause()

    fun setPlayState(playState: PlayState)

    fun restorePosition(videoUrl: String?, position: Long)

    fun isCurrentVideo(videoUrl: String?): Boolean

    fun setHandlers(handlers: Set<EventListener>)
}

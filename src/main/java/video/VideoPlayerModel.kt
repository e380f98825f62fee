package video

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.media3.exoplayer.ExoPlayer

/**
 * What the timeline's video rows read from the shared player: the ExoPlayer (null until one is
 * made) and the adapter position of the row that plays (-1 for none).
 */
class VideoPlayerModel {
    val exoPlayerMutableState: MutableState<ExoPlayer?> = mutableStateOf(null)
    val currentlyPlayingPosition: MutableState<Int> = mutableStateOf(-1)
}

/*
 * Plays a video through ExoPlayer inside Compose, with a tap target the size of the video for
 * play/pause and a row of play/pause, mute and expand buttons at the bottom end. VideoPlayer
 * builds and prepares the player, registers a PlayerStateListener whose callbacks write Compose
 * state, and returns a PlayerDisposableEffect that releases the player on disposal unless expand
 * has cleared shouldReleasePlayer. The PlayerView's measured pixel size is converted to dp and
 * reused to size the overlay and the controls so they cover the video. Button clicks act on the
 * player directly, and the UI changes only when the listener reports the new player state back.
 */
package com.dordevan.branding.theme.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.dordevan.branding.theme.AppDimens
import com.dordevan.branding.theme.ThemeColors
import resources.AppDrawables
import app.resources2.AppStrings

@Composable
fun VideoPlayer(
    videoUrl: String,
    startPosition: Long,
    modifier: Modifier = Modifier,
    onExpand: (Long, Long) -> Unit
) {
    val context = LocalContext.current
    // Keyed on context only, so the player and its media item come from the videoUrl seen when
    // this remember first runs for that context.
    val player = remember(context) {
        ExoPlayer
            .Builder(context)
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(videoUrl))
                prepare()
            }
    }

    // Set to false by expand and back to true when a positive startPosition arrives; it is read
    // through a lambda when dispose runs, not captured when the effect starts.
    var shouldReleasePlayer by remember { mutableStateOf(true) }
    var playbackState by remember { mutableIntStateOf(player.playbackState) }

    var isPlaying by remember { mutableStateOf(false) }
    var isMuted by remember { mutableStateOf(false) }
    // Placeholder size until the AndroidView reports its first measured size through
    // onSizeChanged.
    var videoSize by remember { mutableStateOf(IntSize(-1, -1)) }

    // Starts as the placeholder colour and is switched to the controls colour once the player
    // first reaches STATE_READY; nothing switches it back.
    var iconColor by remember { mutableStateOf(ThemeColors.placeholderColor()) }

    Box(
        modifier = modifier
            .wrapContentSize(),
        contentAlignment = Alignment.Center
    ) {
        // Re-runs whenever startPosition changes, and the previous result's dispose runs before
        // the new listener is added.
        DisposableEffect(Unit, startPosition) {
            // Only a positive position triggers a seek, so 0 starts from the beginning; for
            // example, 12000 coming back from the expanded view seeks to 12 s and re-arms release
            // on dispose.
            if (startPosition > 0L) {
                player.seekTo(startPosition)
                shouldReleasePlayer = true
            }

            val listener = PlayerStateListener(
                isPlaying = { isPlaying = it },
                playbackState = { playbackState = it },
                isMuted = { isMuted = it }
            )

            player.addListener(listener)

            // The lambda defers the release decision to dispose time, so an expand that happens
            // after this effect started still keeps the player alive.
            PlayerDisposableEffect(
                player = player,
                listener = listener,
                shouldReleasePlayer = { shouldReleasePlayer }
            )
        }

        AndroidView(
            factory = {
                PlayerView(context).apply {
                    // The built-in controller is hidden because the Compose controls drawn above
                    // the view replace it.
                    useController = false
                    setShutterBackgroundColor(ThemeColors.videoBackground().toArgb())
                    setPlayer(player)
                    // Full volume whenever the view is created, which matches isMuted starting as
                    // false.
                    this.player?.volume = 1.0f
                }
            },
            modifier = Modifier
                .onSizeChanged { videoSize = it }
        )

        // This runs during composition, so the colour changes on the first recomposition that sees
        // STATE_READY.
        if (playbackState == Player.STATE_READY) {
            iconColor = ThemeColors.controlsColor()
        }

        // Converts the measured pixels to dp; for example, 1080 px at a density of 2.625 gives
        // about 411 dp.
        val density = LocalDensity.current
        val videoHeightDp = with(density) { videoSize.height.toDp() }
        val videoWidthDp = with(density) { videoSize.width.toDp() }

        // Covering the whole video area means a tap anywhere on it toggles playback.
        BigPlayButton(
            isPlaying = isPlaying,
            onClick = { player.togglePlayback() },
            modifier = Modifier
                .height(videoHeightDp)
                .width(videoWidthDp)
                .align(Alignment.Center),
        )

        // onMute chooses the new volume from the isMuted value of the last composition, and the
        // listener then reports volume == 0 back to update the icon. onExpand pauses the player,
        // keeps it from being released, and passes the position and duration in milliseconds.
        // Duration is C.TIME_UNSET while it is not yet known.
        MediaControls(
            isPlaying = isPlaying,
            isMuted = isMuted,
            onPlayPause = { player.togglePlayback() },
            onMute = { player.volume = if (isMuted) 1.0f else 0.0f },
            onExpand = {
                player.pause()
                shouldReleasePlayer = false
                onExpand.invoke(
                    player.currentPosition,
                    player.duration
                )
            },
            modifier = Modifier
                .height(videoHeightDp)
                .width(videoWidthDp),
            color = iconColor
        )
    }
}

/**
 * When the player has ended, it first seeks to 0 so that play restarts the video instead of
 * leaving the player in STATE_ENDED.
 */
private fun ExoPlayer.togglePlayback() {
    if (isPlaying) pause()
    else {
        if (playbackState == Player.STATE_ENDED) {
            seekTo(0L)
        }

        play()
    }
}

/**
 * This tap target shows no ripple, and its semantics are replaced by a single "play" description,
 * which stays the same while the video is playing. The large play icon fades in only while the
 * video is not playing.
 */
@Composable
fun BigPlayButton(
    isPlaying: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = AppDimens.bigPlayButtonSize(),
) {
    val accessibilityDescription = stringResource(AppStrings.play)
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null, clicks draw no visual feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = modifier
            .clearAndSetSemantics {
                contentDescription = accessibilityDescription
            }
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            ),

        contentAlignment = Alignment.Center
    ) {
        AnimatedVisibility(
            visible = !isPlaying,
            enter = fadeIn(
                animationSpec = spring(stiffness = 1500f)
            ),
            exit = fadeOut(
                animationSpec = spring(stiffness = 1500f)
            ),
        ) {
            Icon(
                painter = painterResource(AppDrawables.ic_play_large),
                contentDescription = null,
                modifier = Modifier
                    .size(size),
                tint = ThemeColors.iconTint()
            )
        }
    }
}

/**
 * The outer IconButton has a fixed touch size and the inner icon has a smaller fixed size, tinted
 * with the given colour.
 */
@Composable
private fun MediaControlButton(
    iconRes: Int,
    description: String,
    color: Color,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.size(AppDimens.mediaButtonSize())
    ) {
        Icon(
            painter = painterResource(iconRes),
            contentDescription = description,
            modifier = Modifier.size(AppDimens.mediaIconSize()),
            tint = color
        )
    }
}

/**
 * The Row is anchored to the bottom end of a Box sized by the caller's modifier. Passing null for
 * isPlaying leaves out the play/pause button, so only the mute and expand buttons are shown.
 */
@Composable
fun BoxScope.MediaControls(
    isMuted: Boolean,
    onMute: () -> Unit,
    onExpand: () -> Unit,
    modifier: Modifier = Modifier,
    isPlaying: Boolean? = null,
    onPlayPause: (() -> Unit)? = null,
    color: Color = ThemeColors.controlsColor()
) {
    Box(
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.align(Alignment.BottomEnd),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            isPlaying?.let { isPlaying ->
                Crossfade(
                    targetState = isPlaying,
                    label = "Crossfade play/pause"
                ) {
                    // The icon shows the action a tap will perform, so pause is shown while the
                    // video plays.
                    if (it) {
                        MediaControlButton(
                            iconRes = AppDrawables.ic_pause,
                            description = stringResource(AppStrings.pause),
                            color = color,
                            onClick = { onPlayPause?.invoke() }
                        )
                    } else {
                        MediaControlButton(
                            iconRes = AppDrawables.ic_play,
                            description = stringResource(AppStrings.play),
                            color = color,
                            onClick = { onPlayPause?.invoke() }
                        )
                    }
                }
            }

            Crossfade(
                targetState = isMuted,
                label = "Crossfade mute"
            ) {
                // While muted, the unmute icon is shown; both branches call the same onMute, which
                // decides the direction.
                if (it) {
                    MediaControlButton(
                        iconRes = AppDrawables.ic_unmute,
                        description = stringResource(AppStrings.unmute),
                        color = color,
                        onClick = onMute
                    )
                } else {
                    MediaControlButton(
                        iconRes = AppDrawables.ic_mute,
                        description = stringResource(AppStrings.mute),
                        color = color,
                        onClick = onMute
                    )
                }
            }

            // Always shown; it calls onExpand without reading any playback state itself.
            MediaControlButton(
                iconRes = AppDrawables.ic_expand,
                description = stringResource(AppStrings.expand),
                color = color,
                onClick = onExpand
            )
        }
    }
}

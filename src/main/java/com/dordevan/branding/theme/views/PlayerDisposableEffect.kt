package com.dordevan.branding.theme.views

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/**
 * Returned from a DisposableEffect block; dispose runs when the effect leaves composition or its
 * keys change.
 */
class PlayerDisposableEffect(
    private val player: ExoPlayer,
    private val listener: PlayerStateListener,
    private val shouldReleasePlayer: () -> Boolean
) : DisposableEffectResult {
    override fun dispose() {
        // Read at dispose time so a hand-off to the expanded view keeps the player alive
        if (shouldReleasePlayer()) {
            // When the flag is false, the listener and the player are both left attached.
            player.removeListener(listener)
            player.release()
        }
    }
}

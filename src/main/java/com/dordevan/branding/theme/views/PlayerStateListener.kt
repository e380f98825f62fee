/*
 * Forwards the player's playing flag, playback state and mute status (volume exactly zero) to
 * three callbacks after every batch of player events.
 */
package com.dordevan.branding.theme.views

import androidx.media3.common.Player

class PlayerStateListener(
    private val isPlaying: (Boolean) -> Unit,
    private val playbackState: (Int) -> Unit,
    private val isMuted: (Boolean) -> Unit
) : Player.Listener {
    override fun onEvents(player: Player, events: Player.Events) {
        super.onEvents(player, events)

        isPlaying(player.isPlaying)
        playbackState(player.playbackState)
        isMuted(player.volume == 0f)
    }
}

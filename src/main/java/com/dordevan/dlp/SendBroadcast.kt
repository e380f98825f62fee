/*
 * Suspending wrapper that passes the optional time straight to BroadcastSender.send.
 */
package com.dordevan.dlp

import app.broadcast.BroadcastSender

internal suspend fun sendBroadcast(timeInMillis: Long?) {
    BroadcastSender.send(timeInMillis)
}

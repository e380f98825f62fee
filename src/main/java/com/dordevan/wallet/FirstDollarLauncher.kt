/*
 * Exposes FirstDollarWebAppActivity.launch as a (Context, URL) function value; each read of the
 * getter builds a new lambda.
 */
package com.dordevan.wallet

import android.content.Context

class FirstDollarLauncher {
    val launcher: (Context, String) -> Unit
        get() = { context: Context, firstDollarUrl: String ->
            FirstDollarWebAppActivity.launch(context, firstDollarUrl)
        }
}

/*
 * Wraps an AppPreferences in a callback that, given a Context and a source string, builds the
 * HealthPlanFragment intent and starts it with that Context.
 */
package com.dordevan.healthplan

import android.content.Context
import app.AppPreferences

class HealthPlanLauncher {
    fun createLauncher(configuration: AppPreferences): (Context, String) -> Unit {
        return { context, source -> launch(configuration, context, source) }
    }

    private fun launch(configuration: AppPreferences, context: Context, source: String) {
        val intent = HealthPlanFragment.createIntent(context, configuration, source)
        context.startActivity(intent)
    }
}

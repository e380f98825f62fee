/*
 * Shows the app's open-source license list and per-dependency detail pages. onCreate first builds
 * the dependency model from a raw JSON resource through the injected Moshi adapter, inserting a
 * general Apache entry at index 0, and only then sets the Compose content. The content nests
 * theme, a titled scaffold whose navigation icon triggers back handling, and a nav host with a
 * list route and an index-based detail route that both read the same model.
 */
package com.britezo.ovia.ui.activity.licenses

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.resources.ExtraIds
import resources.StringRes
import com.dordevan.branding.theme.views.scaffold
import com.squareup.moshi.Moshi
import okio.Buffer
import web.launchUrl
import theme.AppTheme
import setup.setupActivity
import java.io.IOException
import javax.inject.Inject
import kotlin.collections.listOf

class LicensesActivity : LicensesBaseActivity() {
    /**
     * Assigned in onCreate before setContent; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var model: Dependencies

    @Inject
    lateinit var moshi: Moshi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent so the nav routes find a loaded model on first composition,
        // and after injection since it reads moshi.
        model = loadDependencies()
        setupActivity(lightStatusBar = false)
        setContent { renderContent() }
    }

    @Composable
    private fun renderContent() {
        AppTheme {
            renderScaffold()
        }
    }

    @Composable
    private fun renderScaffold() {
        scaffold(
            screenTitle = stringResource(StringRes.licensesTitle),
            onNavigationClick = { onBackPressedDispatcher.onBackPressed() }
        ) {
            renderNavHostContent()
        }
    }

    @Composable
    private fun renderNavHostContent() {
        showNavHost()
    }

    @Composable
    private fun showNavHost() {
        val navController = rememberNavController()
        // Both transitions are None, so switching between list and detail has no animation.
        NavHost(
            navController = navController,
            startDestination = "dependencies",
            enterTransition = { EnterTransition.None },
            exitTransition = {
                ExitTransition.None
            }
        ) {
            composable("dependencies") {
                renderLicenseList(navController)
            }

            composable("dependencies/{index}") {
                // A missing argument fails at !!, a non-numeric one at toInt, and an out-of-range
                // one at the list lookup. Index 0 is the inserted Apache entry, so entries from
                // the JSON start at 1.
                val index = it.arguments?.getString("index")!!.toInt()
                renderLicenseDetail(model.dependencies[index])
            }
        }
    }

    @Composable
    private fun renderLicenseList(navController: NavHostController) {
        LicenseListScreen(model, navController)
    }

    @Composable
    private fun renderLicenseDetail(dependency: Dependency) {
        LicenseDetailScreen(dependency) { url -> openUrl(url) }
    }

    private fun openUrl(url: String) {
        launchUrl(this@LicensesActivity, url)
    }

    private fun loadDependencies(): Dependencies {
        val dependencies =
            try {
                val adapter = moshi.adapter(Dependencies::class.java)
                // use closes the raw stream once its bytes are copied into the buffer.
                resources.openRawResource(ExtraIds.dependenciesResId).use { inputStream ->
                    val source = Buffer().readFrom(inputStream)
                    // Turning a null parse result into an exception lets the single catch below
                    // handle it the same as a read error.
                    adapter.fromJson(source) ?: throw IOException("Unable to parse dependencies")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // On any failure the list starts empty, so after insertion it holds only the
                // Apache entry.
                Dependencies()
            }

        // A general Apache license entry always heads the list
        dependencies.dependencies.add(
            0,
            Dependency(
                name = "Apache license",
                moduleLicenses = listOf(
                    ModuleLicense(
                        "Various software components are licensed under the Apache License, Version 2.0",
                        "http://www.apache.org/licenses/LICENSE-2.0"
                    )
                )
            )
        )

        return dependencies
    }
}

/*
 * Two Compose screens over the parsed Dependencies model. LicenseListScreen lists each dependency
 * and navigates to "dependencies/{index}" on a tap. LicenseDetailScreen shows one Dependency's
 * licences and passes a licence url to the caller's onUrlClick. The index in the route is the
 * row's position in model.dependencies, so looking it up in the same list finds the tapped
 * dependency.
 */
package com.britezo.ovia.ui.activity.licenses

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

/**
 * One row per dependency; a tap opens its licences ("dependencies/{index}").
 */
@Composable
fun LicenseListScreen(model: Dependencies, navController: NavHostController) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // itemsIndexed supplies the position used in the route; the first row navigates to
        // "dependencies/0".
        itemsIndexed(model.dependencies) { index, dependency ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navController.navigate("dependencies/$index") }
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // A null name shows as an empty title, and the version line is left out when
                // version is null.
                Text(text = dependency.name.orEmpty(), style = MaterialTheme.typography.titleMedium)
                dependency.version?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall)
                }
            }
            // A divider follows every row, the last one included.
            HorizontalDivider()
        }
    }
}

/**
 * The licences of one dependency; a licence with a url opens it through onUrlClick.
 */
@Composable
fun LicenseDetailScreen(dependency: Dependency, onUrlClick: (String) -> Unit) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // The dependency name is a single header item above the licence rows.
        item {
            Text(
                text = dependency.name.orEmpty(),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(16.dp)
            )
        }
        itemsIndexed(dependency.moduleLicenses) { _, license ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !license.url.isNullOrEmpty()) {
                        // Clicking is disabled for a null or empty url, so this runs only when the
                        // url is non-empty; let just narrows the type.
                        license.url?.let(onUrlClick)
                    }
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // A licence without a name shows empty text, and its url, when present, is shown
                // beneath it.
                Text(text = license.license.orEmpty(), style = MaterialTheme.typography.bodyLarge)
                license.url?.let {
                    Text(text = it, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}

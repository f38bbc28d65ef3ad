/*
 * Shows the static information pages, each with a Back button that pops the navigation stack. The
 * license text goes through a wrapped Android view, while the warranty and help pages share one
 * scrollable text page.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavController

@Composable
fun LicenseScreen(navController: NavController) {
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        Button(onClick = { navController.popBackStack() }) { Text("Back") }
        // AndroidView calls the factory only when it first creates the view, so later
        // recompositions do not rebuild it.
        AndroidView(factory = LicenseWebViewFactory(stringResource(R.string.license_text)), modifier = Modifier.fillMaxSize())
    }
}

@Composable
fun WarrantyScreen(navController: NavController) = TextPage(navController, stringResource(R.string.warranty_text))

@Composable
fun HelpScreen(navController: NavController) = TextPage(navController, stringResource(R.string.help_text))

@Composable
private fun TextPage(navController: NavController, text: String) {
    // verticalScroll wraps the whole column, so the Back button scrolls away with long text;
    // rememberScrollState keeps the position across recompositions.
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState())) {
        Button(onClick = { navController.popBackStack() }) { Text("Back") }
        Text(text, Modifier.padding(top = 16.dp), fontFamily = App.normalText)
    }
}

/*
 * Sets up the app's frame. mainContent applies a theme whose colours come from resource ids in the
 * view model and hosts every route. TopBar shows the title, a theme action and a menu, and
 * BottomNavigationBar shows the main screens. Each collects the view model's background id flows,
 * so a new id repaints the screen, top bar and bottom bar backgrounds. Navigation goes through
 * activity.navController, and the selected tab index lives in MainActivity's flow.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState

/**
 * The screens, one destination per Screens object. The theme's button colours come from the view
 * model, and a transparent surface lets the screen background show through every page.
 */
@Composable
fun mainContent(activity: MainActivity, model: SettingsViewModel, innerPadding: PaddingValues) {
    val bgScreenId by model.bgScreenId.collectAsState()
    val bgPrimaryButtonId by model.bgPrimaryButtonId.collectAsState()
    val bgSecondaryButtonId by model.bgSecondaryButtonId.collectAsState()
    // colorResource is read during composition, so a new id emitted by the view model changes the
    // colours on the next recomposition.
    MaterialTheme(
        colorScheme = MaterialTheme.colorScheme.copy(
            primary = colorResource(bgPrimaryButtonId),
            secondary = colorResource(bgSecondaryButtonId),
            surface = Color.Transparent
        )
    ) {
        NavHost(
            navController = activity.navController as NavHostController,
            startDestination = Screens.Login.route,
            modifier = Modifier
                .padding(innerPadding)
                .paint(painterResource(bgScreenId), contentScale = ContentScale.FillBounds)
        ) {
            composable(Screens.Login.route) { LoginRoute(model)(this, it) }
            composable(Screens.Home.route) { HomeRoute(model)(this, it) }
            composable(Screens.Settings.route) { SettingsRoute(model)(this, it) }
            composable(Screens.ShortList.route) { ShortListRoute(activity, model)(this, it) }
            composable(Screens.LongList.route) { LongListRoute(model)(this, it) }
            composable(Screens.Motor.route) { MotorScreenContent(model) }
            composable(Screens.License.route) { LicenseRoute(activity)(this, it) }
            composable(Screens.Warranty.route) { WarrantyRoute(activity)(this, it) }
            composable(Screens.Help.route) { HelpRoute(activity)(this, it) }
            composable(Screens.Log.route) { LogScreen() }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(navController: NavController, viewModel: SettingsViewModel) {
    // The background image is painted under a transparent bar colour so it shows through.
    val bgTopbarId by viewModel.bgTopbarId.collectAsState()
    // One flag shared by the open action, the close action and the menu content.
    val showMenu = remember { mutableStateOf(false) }
    TopAppBar(
        title = { Text(stringResource(R.string.app_name), fontFamily = App.h2Heading) },
        modifier = Modifier.paint(painterResource(bgTopbarId), contentScale = ContentScale.FillBounds),
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            titleContentColor = Color.White,
            actionIconContentColor = Color.White
        ),
        actions = {
            IconButton(onClick = ChangeThemeAction(viewModel)) {
                Icon(Icons.Filled.Refresh, contentDescription = "Change theme")
            }
            IconButton(onClick = OpenMenuAction(showMenu)) {
                Icon(Icons.Filled.MoreVert, contentDescription = "Menu")
            }
            DropdownMenu(expanded = showMenu.value, onDismissRequest = CloseMenuAction(showMenu)) {
                MenuContent(navController, showMenu)(this)
            }
        }
    )
}

/**
 * The selected item follows the screen shown, whichever way it was reached.
 */
@Composable
fun BottomNavigationBar(navController: NavController, items: List<Screens>, viewModel: SettingsViewModel) {
    val bgBottomId by viewModel.bgBottomId.collectAsState()
    val selectedItem by App.mainActivity.selectedItemFlow.collectAsState()
    // The back stack is read as state, so this recomposes whenever navigation changes the current
    // destination.
    val route = navController.currentBackStackEntryAsState().value?.destination?.route
    // indexOfFirst gives -1 for a route not among items, such as the login route, so no tab is
    // selected there.
    LaunchedEffect(route) { App.mainActivity.setSelectedItem(items.indexOfFirst { it.route == route }) }
    NavigationBar(
        modifier = Modifier.paint(painterResource(bgBottomId), contentScale = ContentScale.FillBounds),
        containerColor = Color.Transparent
    ) {
        items.forEachIndexed { index, screen ->
            NavigationBarItem(
                selected = selectedItem == index,
                onClick = NavigateToScreen(navController, screen),
                icon = { ScreenIcon(screen)() },
                label = { Text(stringResource(screen.resourceId)) },
                colors = NavigationBarItemDefaults.colors(
                    unselectedIconColor = Color.White,
                    unselectedTextColor = Color.White,
                    selectedTextColor = Color.White
                )
            )
        }
    }
}

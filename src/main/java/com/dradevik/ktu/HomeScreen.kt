/*
 * Builds the machine-picking screens. The hub has two image rows that navigate to the short and
 * long lists. The short list shows eight machine images, and each image's position is also the
 * machine's Features constant. A tap on a machine goes through ShortRangeClick, which records the
 * choice in App before navigating, so the next screen can read App.selectedFeature. getDescription
 * maps the same constants to names, and ImageWithDescription is the clickable row the hub uses.
 */
package com.dradevik.ktu

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun HomeScreen(activity: MainActivity, viewModel: SettingsViewModel) {
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Reads App.selectedFeature directly; when no machine has been chosen yet, the line shows
        // "none".
        Text("Selected machine: ${App.selectedFeature?.name ?: "none"}", fontFamily = App.h3Heading, fontSize = 18.sp)
        ImageWithDescription(R.drawable.hub_machines, stringResource(R.string.shortlist)) {
            activity.navController.navigate(Screens.ShortList.route)
        }
        ImageWithDescription(R.drawable.hub_schedules, stringResource(R.string.longlist)) {
            activity.navController.navigate(Screens.LongList.route)
        }
    }
}

/**
 * The machines in the order of the Features constants, so a list index is the machine's constant.
 */
@Composable
fun ShortRangeListPage(activity: MainActivity, viewModel: SettingsViewModel) {
    val images = listOf(
        R.drawable.machine_ac, R.drawable.machine_vehicle, R.drawable.machine_bike, R.drawable.machine_generator,
        R.drawable.machine_drone, R.drawable.machine_door, R.drawable.machine_motor, R.drawable.machine_bulb
    )
    LazyColumn(Modifier.fillMaxSize().padding(8.dp)) {
        // One item per image, so the list has eight rows; the item index is the position in images
        // handed to ShortRangeListItem.
        items(images.size) { ShortRangeListItem(images, activity)(this, it) }
    }
}

// The machine's name, as the controller knows it
fun getDescription(index: Int): String = when (index) {
    // Each Features constant maps to its upper-case name; an index that matches none of them, such
    // as -1, yields "UNKNOWN".
    Features.AC -> "AC"
    Features.VEHICLE -> "VEHICLE"
    Features.BIKE -> "BIKE"
    Features.GENERATOR -> "GENERATOR"
    Features.DRONE -> "DRONE"
    Features.DOOR -> "DOOR"
    Features.MOTOR -> "MOTOR"
    Features.BULB -> "BULB"
    else -> "UNKNOWN"
}

@Composable
fun ImageWithDescription(imageResource: Int, description: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The description doubles as the image's accessibility text.
        Image(painterResource(imageResource), contentDescription = description, modifier = Modifier.size(56.dp))
        Text(description, Modifier.padding(start = 16.dp), fontFamily = App.h3Heading, fontSize = 18.sp)
    }
}

/**
 * Selects the machine, then opens the motor screen for the motor and the schedules for the others.
 */
internal class ShortRangeClick(
    private val activity: MainActivity,
    private val index: Int,
    private val description: String
) : () -> Unit {
    override fun invoke() {
        // The choice is recorded before navigating, so the destination already sees the new
        // machine.
        App.selectFeature(index, description)
        // Example: Features.MOTOR opens the motor screen; Features.AC, or any other index, opens
        // the long list.
        activity.navController.navigate(if (index == Features.MOTOR) Screens.Motor.route else Screens.LongList.route)
    }
}

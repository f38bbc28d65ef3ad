/*
 * Composable lambda that draws the held screen's icon at 44 dp. Its content description is null,
 * so accessibility services treat the icon as decorative.
 */
package com.dradevik.ktu

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class ScreenIcon(private val screen: Screens) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = screen.icon,
            contentDescription = null,
            modifier = Modifier.size(44.dp)
        )
    }
}

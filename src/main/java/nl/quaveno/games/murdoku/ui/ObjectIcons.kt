/*
 * Draws the fallback object icon: a square outline in the dimmed text colour, centred in whatever
 * area the modifier gives the canvas.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.Stroke

/** Generiek object-icoon: een omlijnd vierkant in het midden van het vlak. */
@Composable
fun GeneriekObjectIcoon(modifier: Modifier = Modifier) {
    Canvas(modifier = modifier) {
        // A 25% offset and 50% size on each axis centre the square; the stroke scales with width,
        // e.g. 4 px on an 80 px canvas.
        drawRect(
            color = MurdokuKleuren.tekstGedimd,
            topLeft = Offset(size.width * 0.25f, size.height * 0.25f),
            size = Size(size.width * 0.5f, size.height * 0.5f),
            style = Stroke(width = size.width * 0.05f),
        )
    }
}

/*
 * Registers Murdoku with the core Game interface: it supplies id, name, category and availability,
 * draws a menu icon scaled to its canvas, and runs a two-screen flow. EntryPoint holds the chosen
 * PuzzelMeta in remembered Compose state. Null shows the chooser and a value shows the puzzle, so
 * setting or clearing that one variable is what switches between the two screens.
 */
package nl.quaveno.games.murdoku

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import nl.quaveno.games.core.Game
import nl.quaveno.games.murdoku.persistence.PuzzelMeta
import nl.quaveno.games.murdoku.ui.PuzzelKeuzeScherm
import nl.quaveno.games.murdoku.ui.PuzzelScherm

/**
 * De Murdoku-game.
 *
 * EntryPoint toont de puzzelkeuze; na een keuze het puzzelscherm. Terug via het
 * scherm gaat eerst terug naar de puzzelkeuze, en daarvandaan naar het hoofdmenu.
 */
object MurdokuGame : Game {
    override val id = "murdoku"
    override val naam = "Murdoku"
    override val categorie = "Puzzels"
    override val beschikbaar = true

    @Composable
    override fun Icoon(modifier: Modifier, color: Color) {
        // Drie omlijnde vakjes van een raster, met een stip in het vierde vak rechtsonder.
        Canvas(modifier = modifier) {
            val breedte = size.width
            val hoogte = size.height
            // Each box is 30% of each side. At a width of 100 the boxes span x 15–45 and 55–85,
            // leaving a gap of 10.
            val vakGrootte = Size(breedte * 0.3f, hoogte * 0.3f)
            val lijnDikte = breedte * 0.05f
            drawRect(
                color = color,
                topLeft = Offset(breedte * 0.15f, hoogte * 0.15f),
                size = vakGrootte,
                style = Stroke(width = lijnDikte)
            )
            drawRect(
                color = color,
                topLeft = Offset(breedte * 0.55f, hoogte * 0.15f),
                size = vakGrootte,
                style = Stroke(width = lijnDikte)
            )
            drawRect(
                color = color,
                topLeft = Offset(breedte * 0.15f, hoogte * 0.55f),
                size = vakGrootte,
                style = Stroke(width = lijnDikte)
            )
            // The centre is at 70,70 with radius 14, so the dot spans 56–84 inside the empty
            // fourth box at 55–85. The radius follows width only.
            drawCircle(
                color = color,
                radius = breedte * 0.14f,
                center = Offset(breedte * 0.7f, hoogte * 0.7f)
            )
        }
    }

    @Composable
    override fun EntryPoint(terugNaarStart: () -> Unit) {
        // remember keeps the choice across recompositions only while EntryPoint stays in the
        // composition.
        var gekozen by remember { mutableStateOf<PuzzelMeta?>(null) }
        // The value is copied to a local val because a delegated var cannot be smart-cast to
        // non-null.
        val gekozenPuzzel = gekozen
        if (gekozenPuzzel == null) {
            PuzzelKeuzeScherm(
                opGekozen = { gekozen = it },
                terug = terugNaarStart
            )
        } else {
            // Clearing the choice to null recomposes this branch back to the chooser.
            PuzzelScherm(
                meta = gekozenPuzzel,
                terugNaarKeuze = { gekozen = null }
            )
        }
    }
}

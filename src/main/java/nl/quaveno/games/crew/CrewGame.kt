/*
 * Registers the Crew card game as a Game with its menu data, a line-drawn rocket icon and an entry
 * point. The icon scales x by width and y by height separately, so it stretches on non-square
 * canvases. EntryPoint gets a CrewViewModel, collects its ui state and hands both to CrewScherm.
 */
package nl.quaveno.games.crew

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.lifecycle.viewmodel.compose.viewModel

import nl.quaveno.games.core.Game
import nl.quaveno.games.crew.ui.CrewScherm
import nl.quaveno.games.crew.ui.CrewViewModel

object CrewGame : Game {
    override val id = "crew"
    override val naam = "De Crew"
    override val categorie = "Kaartspellen"
    override val beschikbaar = true

    @Composable
    override fun Icoon(modifier: Modifier, kleur: Color) = Canvas(modifier) {
        val w = size.width; val h = size.height
        // Stroke is 8% of the shorter side; round caps and joins soften corners.
        val stroke = Stroke(size.minDimension * 0.08f, cap = StrokeCap.Round, join = StrokeJoin.Round)
        // Circle centre sits 38% down the height.
        val hoofd = 0.38f
        // Raket: van de punt langs de vleugelpunten weer terug naar de punt.
        val pad = Path().apply {
            moveTo(w * 0.5f, h * 0.06f)
            // Left flank curves down to the left wing tip at (0.18, 0.78).
            cubicTo(w * 0.20f, h * 0.30f, w * 0.30f, h * 0.56f, w * 0.18f, h * 0.78f)
            lineTo(w * 0.42f, h * 0.69f)
            // Tail tip at bottom centre, between notches at 0.69.
            lineTo(w * 0.50f, h * 0.95f)
            lineTo(w * 0.58f, h * 0.69f)
            lineTo(w * 0.82f, h * 0.78f)
            // Mirrors the left flank back up to the nose.
            cubicTo(w * 0.70f, h * 0.56f, w * 0.8f, h * 0.30f, w * 0.5f, h * 0.06f)
            close()
        }
        drawPath(pad, kleur, style = stroke)
        // Cirkel op de romp.
        drawCircle(kleur, radius = w * 0.085f, center = Offset(w * 0.5f, h * hoofd), style = stroke)
    }

    @Composable
    override fun EntryPoint(terugNaarStart: () -> Unit) {
        // viewModel() keeps one instance while its owner lives, so state survives recomposition.
        val vm: CrewViewModel = viewModel()
        val ui by vm.ui.collectAsState()
        CrewScherm(ui = ui, model = vm, terugNaarStart = terugNaarStart)
    }
}

/*
 * Draws one-colour line icons on a Compose Canvas, one function per game, each taking a Modifier
 * and a Color like Game.Icoon. Sudoku and Woordzoeker scale by width and height, while the klaver
 * and schoppen paths map coordinates through Raster and share lijnStijl's rounded stroke at 8% of
 * the shorter side.
 */
package nl.quaveno.games.core.icons

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

/*
 * Lijn-iconen voor de spelkeuze: per spel een eigen Canvas-icoon in één kleur.
 */

private fun DrawScope.lijnStijl() = Stroke(
    width = size.minDimension * 0.08f,
    cap = StrokeCap.Round,
    join = StrokeJoin.Round
)

@Composable
fun SudokuIcoon(modifier: Modifier = Modifier, kleur: Color) {
    Canvas(modifier) {
        val stroke = Stroke(width = size.minDimension * 0.06f)
        val w = size.width
        val h = size.height
        // 3×3-raster: buitenrand plus twee verticale en twee horizontale
        // binnenlijnen, alles op dezelfde streekbreedte.
        drawRect(kleur, Offset(w * 0.12f, h * 0.12f), Size(w * 0.76f, h * 0.76f), style = stroke)
        // Inner lines at 38% and 62% give cells of 26%, 24% and 26% of the width; each line ends
        // on the border's centre line at 12% and 88%.
        listOf(0.38f, 0.62f).forEach { frac ->
            drawLine(kleur, Offset(w * frac, h * 0.12f), Offset(w * frac, h * 0.88f), strokeWidth = stroke.width)
            drawLine(kleur, Offset(w * 0.12f, h * frac), Offset(w * 0.88f, h * frac), strokeWidth = stroke.width)
        }
    }
}

@Composable
fun WoordzoekerIcoon(modifier: Modifier = Modifier, kleur: Color) {
    Canvas(modifier) {
        val stroke = Stroke(width = size.minDimension * 0.09f)
        val w = size.width
        val h = size.height
        // Vergrootglas: één lijn-cirkel + één schuin steeltje.
        drawCircle(kleur, radius = size.minDimension * 0.26f, center = Offset(w * 0.4f, h * 0.4f), style = stroke)
        // On a square canvas the circle reaches about 0.58 along the diagonal, so the handle
        // starting at 0.62 leaves a small gap.
        drawLine(kleur, Offset(w * 0.62f, h * 0.62f), Offset(w * 0.9f, h * 0.9f), strokeWidth = stroke.width)
    }
}

@Composable
fun KlaverjassenIcoon(modifier: Modifier = Modifier, kleur: Color) {
    Canvas(modifier) {
        // Raster receives only the shorter side, so both axes scale from that one value.
        val r = Raster(size.minDimension)
        // Klaversymbool: drie cirkelbogen met een voetje eronder.
        val klaver = Path().apply {
            moveTo(r.x(41.46f), r.y(40.45f))
            // With forceMoveTo false, each arcTo first draws a straight line from the current
            // point to the arc's start; angles are in degrees, clockwise on screen.
            arcTo(r.cirkel(54f, 39.2f, 12.6f), 174.31f, 191.38f, false)
            arcTo(r.cirkel(65.4f, 53f, 12.6f), -84.81f, 207.1f, false)
            lineTo(r.x(62f), r.y(78f))
            lineTo(r.x(46f), r.y(78f))
            lineTo(r.x(49.33f), r.y(63.65f))
            arcTo(r.cirkel(42.6f, 53f, 12.6f), 57.71f, 207.1f, false)
            close()
        }
        drawPath(klaver, kleur, style = lijnStijl())
    }
}

@Composable
fun SpiderIcoon(modifier: Modifier = Modifier, kleur: Color) {
    Canvas(modifier) {
        // Schoppensymbool: twee bollingen die naar een punt lopen, met een voetje.
        val r = Raster(size.minDimension)
        val schoppen = Path().apply {
            // The outline starts at the tip and is mirrored about x 54: 44 pairs with 64, 30 with
            // 78, 51.5 with 56.5 and 47 with 61.
            moveTo(r.x(54f), r.y(26f))
            cubicTo(r.x(44f), r.y(38f), r.x(30f), r.y(46f), r.x(30f), r.y(56f))
            cubicTo(r.x(30f), r.y(64f), r.x(36f), r.y(68f), r.x(42f), r.y(68f))
            cubicTo(r.x(47f), r.y(68f), r.x(50f), r.y(65f), r.x(51.5f), r.y(62f))
            // The foot runs from the left stem join down to the base at y 78 and back up to the
            // right join.
            lineTo(r.x(47f), r.y(78f))
            lineTo(r.x(61f), r.y(78f))
            lineTo(r.x(56.5f), r.y(62f))
            cubicTo(r.x(58f), r.y(65f), r.x(61f), r.y(68f), r.x(66f), r.y(68f))
            cubicTo(r.x(72f), r.y(68f), r.x(78f), r.y(64f), r.x(78f), r.y(56f))
            cubicTo(r.x(78f), r.y(46f), r.x(64f), r.y(38f), r.x(54f), r.y(26f))
            close()
        }
        drawPath(schoppen, kleur, style = lijnStijl())
    }
}

/*
 * Draws four small tool icons as Compose Canvas line drawings in the color the caller passes.
 * Every position and length is a fraction of the canvas width or height, so each icon scales to
 * whatever size the modifier gives it. Each composable takes its stroke width from the shorter
 * canvas side, then draws outlined paths, lines and circles, with some shapes filled. The
 * composables share no state and need no particular call order.
 */
package nl.quaveno.games.sudoku.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.cos
import kotlin.math.sin

// Vier zelfgetekende gereedschapsiconen: lijntekeningen met afgeronde uiteinden.

/** Ongedaan maken: een pijlachtige boog die terugdraait (tegen de klok in). */
@Composable
fun OngedaanMakenIcoon(modifier: Modifier = Modifier, color: Color) {
    Canvas(modifier) {
        val breedte = size.width
        val hoogte = size.height
        // The stroke is 9% of the shorter side, so a 48×48 canvas gets a line about 4.3 px thick.
        // The round cap softens the open ends of the arc.
        val streep = Stroke(width = size.minDimension * 0.09f, cap = StrokeCap.Round)
        // De boog loopt van rechtsboven tegen de klok in over de bovenkant naar onderen.
        val midden = Offset(breedte * 0.55f, hoogte * 0.55f)
        // The radius uses the width only, so on a non-square canvas the circle keeps its shape but
        // can sit off-centre vertically.
        val straal = breedte * 0.32f
        val boog = Path().apply {
            // Compose measures angles clockwise from the positive x axis, with y pointing down.
            // Starting at -30° and sweeping -230° turns counterclockwise over the top and ends at
            // -260°.
            addArc(
                oval = Rect(
                    Offset(midden.x - straal, midden.y - straal),
                    Offset(midden.x + straal, midden.y + straal)
                ),
                startAngleDegrees = -30f,
                sweepAngleDegrees = -230f
            )
        }
        // The arc is drawn with the stroke style, so only its outline shows.
        drawPath(boog, color, style = streep)
        // Pijlpunt aan het einde van de boog (onderaan).
        val punt = Offset(
            x = midden.x + straal * cos(Math.toRadians(-260.0)).toFloat(),
            y = midden.y + straal * sin(Math.toRadians(-260.0)).toFloat()
        )
        // The tip is computed at -260°, the arc's start angle plus its sweep, so it lands on the
        // arc's end. That angle equals 100°, where cos ≈ -0.17 and sin ≈ 0.98, which puts the tip
        // just left of the bottom. The triangle offsets are width fractions around that point.
        val pijlpunt = Path().apply {
            moveTo(punt.x, punt.y - breedte * 0.16f)
            lineTo(punt.x - breedte * 0.16f, punt.y)
            lineTo(punt.x + breedte * 0.02f, punt.y + breedte * 0.12f)
            close()
        }
        // This call passes no style, so the arrowhead is drawn filled rather than outlined.
        drawPath(pijlpunt, color)
    }
}

/** Hint: een gloeilampje. */
@Composable
fun HintIcoon(modifier: Modifier = Modifier, color: Color) {
    Canvas(modifier) {
        val breedte = size.width
        val hoogte = size.height
        val streep = Stroke(width = size.minDimension * 0.09f, cap = StrokeCap.Round)
        val bol = Offset(breedte * 0.5f, hoogte * 0.4f)
        // Open peertje: cirkel bovenop, twee streepjes als voet eronder.
        drawCircle(color, breedte * 0.26f, bol, style = streep)
        // The two base bars sit at 68% and 80% of the height. The lower bar is narrower, from 0.42
        // to 0.58 of the width.
        drawLine(
            color,
            Offset(breedte * 0.4f, hoogte * 0.68f),
            Offset(breedte * 0.6f, hoogte * 0.68f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
        drawLine(
            color,
            Offset(breedte * 0.42f, hoogte * 0.80f),
            Offset(breedte * 0.58f, hoogte * 0.80f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
        // This line runs from the bulb's centre down to 56% of the height, which stays inside a
        // circle whose bottom edge is at 66% on a square canvas.
        drawLine(
            color,
            bol,
            Offset(breedte * 0.5f, hoogte * 0.56f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
    }
}

/** Gum: een gekantelde gum. */
@Composable
fun GumIcoon(modifier: Modifier = Modifier, color: Color) {
    Canvas(modifier) {
        val breedte = size.width
        val hoogte = size.height
        val streep = Stroke(width = size.minDimension * 0.08f, cap = StrokeCap.Round)
        // close() joins the fourth corner back to the first, so the stroked outline forms a full
        // quadrilateral.
        val gum = Path().apply {
            // Schuine gum-vorm: van linksonder naar rechtsboven.
            moveTo(breedte * 0.28f, hoogte * 0.62f)
            lineTo(breedte * 0.58f, hoogte * 0.24f)
            lineTo(breedte * 0.82f, hoogte * 0.44f)
            lineTo(breedte * 0.52f, hoogte * 0.82f)
            close()
        }
        drawPath(gum, color, style = streep)
        // Scheidingslijn over de gum.
        drawLine(
            color,
            Offset(breedte * 0.4f, hoogte * 0.5f),
            Offset(breedte * 0.64f, hoogte * 0.7f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
        // Grond eronder.
        drawLine(
            color,
            Offset(breedte * 0.22f, hoogte * 0.82f),
            Offset(breedte * 0.62f, hoogte * 0.82f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
    }
}

/** Potlood-modus: een schuinliggend potlood. */
@Composable
fun PotloodIcoon(modifier: Modifier = Modifier, color: Color) {
    Canvas(modifier) {
        val breedte = size.width
        val hoogte = size.height
        val streep = Stroke(width = size.minDimension * 0.08f, cap = StrokeCap.Round)
        // Houten schacht (schuine lijn) + dichte kop rechtsboven.
        drawLine(
            color,
            Offset(breedte * 0.28f, hoogte * 0.82f),
            Offset(breedte * 0.68f, hoogte * 0.30f),
            strokeWidth = streep.width, cap = StrokeCap.Round
        )
        // The head starts exactly at the shaft's upper end, so the two shapes meet without a gap.
        val punt = Path().apply {
            moveTo(breedte * 0.68f, hoogte * 0.30f)
            lineTo(breedte * 0.78f, hoogte * 0.22f)
            lineTo(breedte * 0.82f, hoogte * 0.30f)
            lineTo(breedte * 0.74f, hoogte * 0.40f)
            close()
        }
        // The head is drawn filled. A small dot at the shaft's lower end, 3.5% of the shorter side
        // in radius, then marks the lead.
        drawPath(punt, color)
        // Loodpunt aan de onderkant.
        drawCircle(color, size.minDimension * 0.035f, Offset(breedte * 0.28f, hoogte * 0.82f))
    }
}

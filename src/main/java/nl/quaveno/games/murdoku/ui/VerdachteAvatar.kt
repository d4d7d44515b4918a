/*
 * Draws a circular suspect avatar: a circle with a head and a body in the given colour, and the
 * given letter centred over them. Shapes are sized as fractions of the canvas, so the figure
 * scales with whatever size the modifier sets.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import nl.quaveno.games.murdoku.model.Geslacht

/** Generieke, gestileerde figuur-avatar (hoofd + schouders) voor verdachten. */
@Composable
fun VerdachteAvatar(
    geslacht: Geslacht,
    letter: Char,
    modifier: Modifier = Modifier,
    kleur: Color = MurdokuKleuren.accent,
) {
    // Clipping before the background keeps both the panel colour and the drawn figure inside the
    // circle.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(MurdokuKleuren.paneelAchtergrond),
        contentAlignment = Alignment.Center,
    ) {
        // matchParentSize lets the canvas fill the Box without taking part in measuring it.
        Canvas(modifier = Modifier.matchParentSize()) {
            val bolW = size.width
            val bolH = size.height
            // Hoofd
            drawCircle(color = kleur, radius = bolW * 0.18f, center = Offset(bolW * 0.5f, bolH * 0.32f))
            // Schouders / jurk
            if (geslacht == Geslacht.VROUW) {
                // On a 100-unit canvas the head ends at y 50, where this oval starts; it spans x
                // 28 to 72 and y 50 to 92.
                drawOval(
                    color = kleur,
                    topLeft = Offset(bolW * 0.28f, bolH * 0.5f),
                    size = Size(bolW * 0.44f, bolH * 0.42f),
                )
            } else {
                // Narrower than the oval, x 30 to 70 on a 100-wide canvas, with the same height.
                drawRoundRect(
                    color = kleur,
                    topLeft = Offset(bolW * 0.3f, bolH * 0.5f),
                    size = Size(bolW * 0.4f, bolH * 0.42f),
                    cornerRadius = CornerRadius(bolW * 0.08f),
                )
            }
        }
        Text(
            text = letter.toString(),
            color = MurdokuKleuren.tekstLicht,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

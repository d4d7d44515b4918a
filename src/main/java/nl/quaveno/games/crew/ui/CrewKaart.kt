/*
 * Draws one playing card as a rounded Compose Surface showing its value, colour symbol and colour
 * text, all tinted by kleurVan. The klein and middel flags pick among three sizes, and verzwakt
 * greys the background. The actief flag adds a visible border and a spoken ", speelbaar", and
 * makes the card tappable when a click handler is given.
 */
package nl.quaveno.games.crew.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Kleur

/**
 * Gives each Kleur a fixed colour for the card's text; the when has no else branch, so every Kleur
 * value must be listed for it to compile.
 */
fun kleurVan(kleur: Kleur): Color = when (kleur) {
    Kleur.BLAUW -> Color(0xFF1660A8)
    Kleur.GROEN -> Color(0xFF176B42)
    Kleur.ROZE -> Color(0xFFAD285C)
    Kleur.GEEL -> Color(0xFF795C00)
    Kleur.RAKET -> Color(0xFF30343E)
}

@Composable
fun CrewKaart(
    kaart: Kaart,
    actief: Boolean = false,
    verzwakt: Boolean = false,
    onClick: (() -> Unit)? = null,
    middel: Boolean = false,
    klein: Boolean = false
) {
    // The card face is built once as a lambda so both Surface branches below render identical
    // content.
    val inhoud: @Composable () -> Unit = {
        Column(
            Modifier.padding(if (klein) 3.dp else 5.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "${kaart.waarde} ${kaart.kleur.symbool}",
                color = kleurVan(kaart.kleur),
                fontSize = when {
                    // klein is checked before middel, so when both are true the small size wins;
                    // the same order holds for line height, width and height.
                    klein -> 15.sp
                    middel -> 18.sp
                    else -> 22.sp
                },
                fontWeight = FontWeight.ExtraBold,
                lineHeight = when {
                    klein -> 17.sp
                    middel -> 20.sp
                    else -> 24.sp
                },
                maxLines = 1
            )
            Text(
                kaart.kleur.tekst,
                color = kleurVan(kaart.kleur),
                fontSize = if (klein) 8.sp else 10.sp,
                lineHeight = 12.sp,
                maxLines = 1
            )
        }
    }

    // For example, klein gives a 38 by 48 dp card, middel 50 by 66 dp and the default 64 by 90 dp.
    val breedte = when {
        klein -> 38.dp
        middel -> 50.dp
        else -> 64.dp
    }
    val hoogte = when {
        klein -> 48.dp
        middel -> 66.dp
        else -> 90.dp
    }
    val vorm = RoundedCornerShape(8.dp)
    val achtergrond = Color(if (verzwakt) 0xFF929698 else 0xFFF5F5F5)
    // Inactive cards still get a 2 dp border, only transparent, so the card keeps the same size
    // whether or not it is active.
    val rand = if (actief) BorderStroke(2.dp, Color(0xFF3DDC97)) else BorderStroke(2.dp, Color.Transparent)
    val modifier = Modifier
        .width(breedte)
        .height(hoogte)
        .semantics { contentDescription = kaart.tekst + if (actief) ", speelbaar" else "" }

    // With a handler the Surface is clickable but enabled only while actief, so inactive cards
    // ignore taps; without one it is a plain, non-clickable Surface.
    if (onClick != null) {
        Surface(
            modifier = modifier,
            shape = vorm,
            color = achtergrond,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = rand,
            onClick = onClick,
            enabled = actief,
            content = inhoud
        )
    } else {
        Surface(
            modifier,
            shape = vorm,
            color = achtergrond,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = rand,
            content = inhoud
        )
    }
}

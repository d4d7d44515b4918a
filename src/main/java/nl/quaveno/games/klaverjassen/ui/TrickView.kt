/*
 * Draws the cards played so far in a trick inside a fixed 140 by 160 dp box, placing each player's
 * card on the side that matches their seat. An optional suit symbol can be shown in the centre.
 * TrickView turns the (player, card) pairs into a map and passes each card to SpeelKaart, which
 * draws a small rounded card face coloured by tekstKleurVoor.
 */
package nl.quaveno.games.klaverjassen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

private val KleurRood = TafelKleuren.rood
private val KleurZwart = Color(0xFF141414)
/**
 * The check compares the enum constant's name as text, so only HARTEN and RUITEN get the red
 * colour and every other suit is drawn near-black.
 */
private fun tekstKleurVoor(kaart: Card) = if (kaart.kleur.name == "HARTEN" || kaart.kleur.name == "RUITEN") KleurRood else KleurZwart

@Composable
fun TrickView(
    huidigeSlag: List<Pair<Speler, Card>>,
    kleur: Kleur? = null,
    modifier: Modifier = Modifier
) {
    // If a player appears twice, toMap keeps that player's last pair, so each seat shows at most
    // one card.
    val kaartenPerSpeler = huidigeSlag.toMap()
    Box(modifier = modifier.size(140.dp, 160.dp), contentAlignment = Alignment.Center) {
        // When kleur is null, no centre symbol is drawn.
        if (kleur != null) {
            Text(
                text = kleur.symbool,
                color = TafelKleuren.accent,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // A seat with no entry in the map draws nothing, so a partly played trick leaves that side
        // of the box empty.
        kaartenPerSpeler[Speler.NOORD]?.let { kaart ->
            SpeelKaart(kaart, Modifier.align(Alignment.TopCenter))
        }
        kaartenPerSpeler[Speler.ZUID]?.let { kaart ->
            SpeelKaart(kaart, Modifier.align(Alignment.BottomCenter))
        }
        kaartenPerSpeler[Speler.WEST]?.let { kaart ->
            SpeelKaart(kaart, Modifier.align(Alignment.CenterStart))
        }
        kaartenPerSpeler[Speler.OOST]?.let { kaart ->
            SpeelKaart(kaart, Modifier.align(Alignment.CenterEnd))
        }
    }
}

@Composable
private fun SpeelKaart(kaart: Card, modifier: Modifier) {
    // At 40 by 56 dp, the side cards take x 0–40 and 100–140 at y 52–108, while the top card takes
    // x 50–90 at y 0–56, so the cards never overlap inside the 140 by 160 box.
    Box(
        modifier = modifier
            .size(width = 40.dp, height = 56.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(TafelKleuren.kaartVlak),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = "${kaart.rang.symbool}${kaart.kleur.symbool}",
            color = tekstKleurVoor(kaart),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

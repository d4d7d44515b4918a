/*
 * Renders the player's own hand as a row of overlapping card faces, in the order the existing sort
 * comment gives, using the trump suit passed in. Each card is tappable only when playing is
 * allowed and the card is legal, or when all cards count as legal. A tap hands that card to the
 * callback. The label colour depends on the suit's enum name.
 */
package nl.quaveno.games.klaverjassen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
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
import nl.quaveno.games.klaverjas.regels.slagWaarde

private val KleurRood = TafelKleuren.rood
private val KleurZwart = Color(0xFF141414)

/**
 * Compares enum names as strings, so a card whose suit is HARTEN or RUITEN gets KleurRood and any
 * other suit gets KleurZwart.
 */
private fun tekstKleurVoor(kaart: Card): Color =
    if (kaart.kleur.name == "HARTEN" || kaart.kleur.name == "RUITEN") KleurRood else KleurZwart

/**
 * De eigen hand onderaan. Kaarten die niet speelbaar zijn (volgens [legaleZetten] of als er
 * momenteel niemand aan zet is) worden wel getoond maar zijn niet aanklikbaar.
 */
@Composable
fun HandView(
    kaarten: List<Card>,
    legaleZetten: List<Card>,
    magSpelen: Boolean,
    onKaartGetikt: (Card) -> Unit,
    troef: Kleur?,
    /** Alle kaarten gelden als legaal. */
    alleKaartenLegaal: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Sorteer de hand: eerst de troefkleur, daarna de andere kleuren in kleurvolgorde,
    // en binnen een kleur hoog naar laag op slagsterkte.
    val gesorteerd = kaarten.sortedWith(
        compareBy(
            { if (it.kleur == troef) 0 else 1 },
            { it.kleur.ordinal },
            { -slagWaarde(it.rang, it.kleur == troef) },
        ),
    )
    // Negative spacing makes the 54dp-wide cards overlap, so each card starts 48dp after the one
    // before it.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy((-6).dp),
        verticalAlignment = Alignment.Top,
    ) {
        for (kaart in gesorteerd) {
            // When magSpelen is false, no card is playable, even with alleKaartenLegaal set.
            val speelbaar = magSpelen && (kaart in legaleZetten || alleKaartenLegaal)
            // Cards that are not playable get the empty Modifier, so they look the same but ignore
            // taps.
            val klikModifier =
                if (speelbaar) Modifier.clickable { onKaartGetikt(kaart) } else Modifier
            // The clip comes before the background and the click modifier, so the rounded corners
            // also bound the fill and the touch ripple.
            Box(
                modifier = Modifier
                    .size(width = 54.dp, height = 76.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(TafelKleuren.kaartVlak)
                    .then(klikModifier),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = "${kaart.rang.symbool}${kaart.kleur.symbool}",
                    modifier = Modifier.padding(5.dp),
                    color = tekstKleurVoor(kaart),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

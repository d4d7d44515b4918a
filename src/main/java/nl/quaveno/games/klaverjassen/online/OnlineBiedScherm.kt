/*
 * Draws the online bidding screen from a bid request and bidding state that the caller passes in;
 * the screen keeps no state of its own. The player's own hand and the candidate trump come from
 * the request. The dealer, the reshuffle flag and the players who passed appear as short text
 * lines. Both overlay buttons go to the single onBeslist callback with SPELEN or PASSEN, so the
 * caller decides what happens with the choice.
 */
package nl.quaveno.games.klaverjassen.online

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.BodVerzoek
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjassen.ui.HandView
import nl.quaveno.games.klaverjassen.ui.BiedVerzoekOverlay

/**
 * Online biedscherm: de eigen hand onderaan, een klein biedoverzicht (wie deelt,
 * of er opnieuw geschud is, wie gepast heeft) en de Spelen/Passen-overlay voor
 * de kandidaat-troef.
 */
@Composable
fun OnlineBiedScherm(
    verzoek: BodVerzoek,
    deler: Speler?,
    gepastDoor: Set<Speler>,
    opnieuwGeschud: Boolean,
    onBeslist: (BiedBeslissing) -> Unit,
) {
    // Box draws its children in order: the overview column, then the hand at the bottom, then the
    // overlay last, so the overlay covers the others where they overlap.
    Box(modifier = Modifier.fillMaxSize().background(TafelKleuren.achtergrond)) {
        // Biedoverzicht linksboven.
        Column(
            modifier = Modifier.fillMaxSize().padding(16.dp),
        ) {
            Text("Jouw hand", color = TafelKleuren.tekstLicht.copy(0.6f),
                 fontSize = 12.sp, fontWeight = FontWeight.Bold)

            // Each line in this column shows only when its data is present, so the column can end
            // up empty below the header.
            Column(modifier = Modifier.padding(top = 8.dp)) {
                // With no deler the dealer line is left out, and the lines below move up.
                deler?.let { Text("🃏 ${it.name} deelt",
                    color = TafelKleuren.tekstLicht.copy(0.7f), fontSize = 11.sp) }
                // Accent colour and bold set the reshuffle notice apart from the dimmer lines
                // around it.
                if (opnieuwGeschud) Text("🔄 Opnieuw geschud",
                    color = TafelKleuren.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                // Names are joined in the set's iteration order, so players named A and B give
                // "Gepast: A, B".
                if (gepastDoor.isNotEmpty()) Text(
                    "Gepast: ${gepastDoor.joinToString(", ") { it.name }}",
                    color = TafelKleuren.tekstLicht.copy(0.5f), fontSize = 11.sp)
            }
        }

        // Volledige eigen hand (niet speelbaar) onderaan.
        HandView(
            verzoek.eigenHand,
            emptyList(),
            false,
            {},
            verzoek.kandidaatTroef,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp),
        )

        // Spelen/Passen-overlay bovenop.
        BiedVerzoekOverlay(
            verzoek.kandidaatTroef,
            { onBeslist(BiedBeslissing.SPELEN) },
            { onBeslist(BiedBeslissing.PASSEN) },
        )
    }
}

/*
 * Three stateless Compose overlays for the card table: one asks whether to play with a proposed
 * trump, one shows a finished round's result, and one shows the final score. Each draws only what
 * its parameters describe and reports taps through the lambdas it is given, so the caller decides
 * when an overlay is shown and what happens next. All three centre their content in a full-size
 * Box. The two result overlays darken the table behind them, while the trump overlay draws only
 * its own panel.
 */
package nl.quaveno.games.klaverjassen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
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
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.regels.RondeUitslag

/**
 * De troefkeuze-overlay: toont de kandidaat-troef en laat de speler kiezen of hij
 * ermee speelt ("Ik speel") of past ("Ik pas").
 */
@Composable
fun BiedVerzoekOverlay(
    kandidaatTroef: Kleur,
    onSpelen: () -> Unit,
    onPassen: () -> Unit,
) {
    // No background is set here, so everything drawn behind stays visible around the panel, which
    // lets the player see their hand as the message asks.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Clip comes before background so the fill gets rounded corners, and padding comes after
        // it so the 20dp gap is inside the coloured panel.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(TafelKleuren.kaartRug)
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Troef: ${kandidaatTroef.symbool}",
                color = TafelKleuren.accent,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(6.dp))
            Text(
                text = "Wil je hiermee spelen? Bekijk je hand hieronder.",
                color = TafelKleuren.tekstLicht,
                fontSize = 14.sp,
            )
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The modifiers run clip, background, clickable and then padding. The whole
                // padded, rounded area is therefore coloured and reacts to a tap, not just the
                // text.
                Text(
                    text = "Ik speel",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(TafelKleuren.accent)
                        .clickable(onClick = onSpelen)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    color = TafelKleuren.achtergrond,
                    fontWeight = FontWeight.Bold,
                )
                // This uses the same shape and padding as the play button, so both buttons are the
                // same height. Only the colours and the callback differ.
                Text(
                    text = "Ik pas",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(TafelKleuren.achtergrond)
                        .clickable(onClick = onPassen)
                        .padding(horizontal = 20.dp, vertical = 12.dp),
                    color = TafelKleuren.tekstLicht,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * De ronde-uitslag na een gespeelde ronde: verzaakt, nat of pit worden apart benadrukt.
 * Daaronder de punten per team en, als die er is, de roem.
 */
@Composable
fun RondeUitslagOverlay(
    uitslag: RondeUitslag,
    ronde: Int,
    onVerder: () -> Unit,
) {
    // An 85% black layer covers the whole table so the result reads clearly over the cards.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The round number is shown exactly as passed in, with no offset added.
            Text(
                text = "Ronde $ronde",
                color = TafelKleuren.tekstLicht.copy(alpha = 0.7f),
                fontSize = 13.sp,
            )
            Spacer(Modifier.height(6.dp))
            // This else-if chain shows at most one headline, with priority verzaakt, then nat,
            // then pit. For example, if nat and pit are both true, only "Nat!" appears. If all
            // three are false, no headline is drawn and only the spacers remain.
            if (uitslag.verzaakt) {
                Text(
                    text = "Verzaakt! Ronde direct verloren.",
                    color = TafelKleuren.rood,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else if (uitslag.nat) {
                Text(
                    text = "Nat!",
                    color = TafelKleuren.accent,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            } else if (uitslag.pit) {
                // The "+100" is fixed text and is not read from the uitslag point fields.
                Text(
                    text = "Pit! +100",
                    color = TafelKleuren.accent,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.height(8.dp))
            // Points are always shown with a plus sign, even when zero. For example, wijPunten 0
            // and zijPunten 162 shows "Wij +0  ·  Zij +162".
            Text(
                text = "Wij +${uitslag.wijPunten}  ·  Zij +${uitslag.zijPunten}",
                color = TafelKleuren.tekstLicht,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // The roem line and its spacer appear only if at least one team has roem above zero.
            // For example, 20 and 0 shows "Wij 20  ·  Zij 0", while 0 and 0 hides the line.
            if (uitslag.wijRoem > 0 || uitslag.zijRoem > 0) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Roem — Wij ${uitslag.wijRoem}  ·  Zij ${uitslag.zijRoem}",
                    color = TafelKleuren.tekstLicht.copy(alpha = 0.8f),
                    fontSize = 13.sp,
                )
            }
            Spacer(Modifier.height(20.dp))
            // This is the only tappable element in the overlay. Clickable comes before padding, so
            // the 12dp padding is part of the touch area.
            Text(
                text = "Volgende ronde →",
                modifier = Modifier
                    .clickable(onClick = onVerder)
                    .padding(12.dp),
                color = TafelKleuren.tekstLicht,
            )
        }
    }
}

/**
 * De eind-uitslag van het potje: het team met de meeste punten wint (bij gelijkspel
 * "Wij"). De actie keert terug naar het startscherm.
 */
@Composable
fun PotjeAfgerondOverlay(
    wijPunten: Int,
    zijPunten: Int,
    terugNaarStart: () -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only a strictly higher zijPunten gives "Zij winnen!". For example, 1499 against 1500
            // shows "Zij winnen!", while 1500 against 1499 shows "Wij winnen!".
            Text(
                text = if (wijPunten >= zijPunten) "Wij winnen!" else "Zij winnen!",
                color = TafelKleuren.accent,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            // The totals are shown as passed in, with no plus sign, unlike the per-round points
            // line.
            Text(
                text = "Wij $wijPunten — Zij $zijPunten",
                color = TafelKleuren.tekstLicht,
                fontSize = 16.sp,
            )
            Spacer(Modifier.height(20.dp))
            // As on the round screen, clickable comes before padding, so the tap area includes the
            // 12dp padding around the text.
            Text(
                text = "← Terug naar start",
                modifier = Modifier
                    .clickable(onClick = terugNaarStart)
                    .padding(12.dp),
                color = TafelKleuren.tekstLicht,
            )
        }
    }
}

/*
 * Draws the online klaverjas table from an OnlineUiState snapshot, with every seat rotated so that
 * the local player sits at the bottom. OnlineSpelScherm draws nothing until a snapshot exists. It
 * forces landscape while it is in composition and passes each real seat through visueleSlot before
 * it places opponent views and trick cards. A local toggle, flipped from OnlineScoreBalk, decides
 * whether the centre shows the running trick or the last completed one. Card taps, bid decisions,
 * leaving and continuing go out through the callbacks, and the hand only lets you play while the
 * state carries a move request.
 */
package nl.quaveno.games.klaverjassen.online

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.SpelSnapshot
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjassen.ui.BiedVerzoekOverlay
import nl.quaveno.games.klaverjassen.ui.HandView
import nl.quaveno.games.klaverjassen.ui.OpponentView
import nl.quaveno.games.klaverjassen.ui.RondeUitslagOverlay
import nl.quaveno.games.klaverjassen.ui.TrickView

/**
 * Het online-spelscherm: de tafel vanuit het eigen perspectief (zelf aan zuid),
 * in landscape, met score, tegenstanders, slagzone, eigen hand en overlays.
 */
@Composable
fun OnlineSpelScherm(
    state: OnlineUiState,
    onKaartGetikt: (Card) -> Unit,
    onBodBeslist: (BiedBeslissing) -> Unit,
    onTerug: () -> Unit,
    onVolgendeRonde: () -> Unit,
) {
    // Returning here comes before the DisposableEffect is registered, so the orientation is only
    // forced once a snapshot has arrived.
    val snap = state.snapshot ?: return
    val eigen = snap.eigenPositie

    // Landscape forceren bij spelen
    val context = LocalContext.current
    // Keyed on Unit, so landscape is requested once on entering composition and the previous
    // orientation is restored on dispose, or unspecified if none was read. When the context is not
    // an Activity, every call is skipped and nothing changes.
    DisposableEffect(Unit) {
        val activity = context as? Activity
        val vorig = activity?.requestedOrientation
        activity?.requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        onDispose { activity?.requestedOrientation = vorig ?: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }

    // Each card is paired with its rotated seat, so TrickView places it relative to the local
    // player rather than by absolute seat.
    val huidigeSlagKaarten = snap.huidigeSlag.map {
        visueleSlot(it.speler, eigen) to it.kaart
    }
    
    // Survives recomposition but starts as false, so a freshly composed screen shows the running
    // trick.
    var toonLaatsteSlag by remember { mutableStateOf(false) }
    
    // Empty until a first trick has completed.
    val laatsteSlagKaarten = snap.laatsteSlag?.map {
        visueleSlot(it.speler, eigen) to it.kaart
    } ?: emptyList()

    Box(Modifier.fillMaxSize().background(TafelKleuren.achtergrond)) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxSize()) {
                // Score linksboven — compact als een tooltip
                Box(Modifier.align(Alignment.TopStart).padding(8.dp)) {
                    OnlineScoreBalk(
                        state = state,
                        onTerug = onTerug,
                        toonLaatsteSlag = toonLaatsteSlag,
                        onSlagWissel = { toonLaatsteSlag = !toonLaatsteSlag },
                    )
                }

                // Tegenstanders op hun visuele plaatsen
                for (speler in Speler.entries.filter { it != eigen }) {
                    // A player k steps after eigen along volgende() lands k steps after ZUID, so
                    // the table is only rotated and the seating order is kept.
                    val slot = visueleSlot(speler, eigen)
                    val uitlijning = when (slot) {
                        Speler.NOORD -> Alignment.TopCenter // Partner is altijd boven
                        Speler.WEST -> Alignment.CenterStart // Links
                        Speler.OOST -> Alignment.CenterEnd // Rechts
                        // The ZUID slot is only produced for eigen, which the filter removes; this
                        // branch keeps the when exhaustive.
                        Speler.ZUID -> Alignment.BottomCenter // Jij
                    }
                    val marge = when (slot) {
                        Speler.NOORD -> Modifier.padding(top = 30.dp)
                        Speler.WEST -> Modifier.padding(start = 12.dp)
                        Speler.OOST -> Modifier.padding(end = 12.dp)
                        Speler.ZUID -> Modifier
                    }
                    // Card count, name, dealer and pass flags are looked up by the real seat; only
                    // the alignment uses the visual slot.
                    OpponentView(
                        aantal = kaartenVoor(snap, speler),
                        naam = naamVoor(snap, speler),
                        modifier = Modifier.align(uitlijning).then(marge),
                        heeftDeal = state.deler == speler,
                        gepast = speler in state.gepastDoor,
                    )
                }

                // De slagzone: laatste volledige slag of lopende slag
                val troef = snap.troefKleur
                // Only one trick is shown at a time, and the score bar toggles between them. A new
                // round has no last trick yet (and hides the toggle), so its running trick is shown.
                if (toonLaatsteSlag && snap.laatsteSlag != null) {
                    // The last trick's cards are rotated in the same way as the running trick, so
                    // both draw with the same seat layout.
                    TrickView(
                        huidigeSlag = laatsteSlagKaarten,
                        kleur = troef,
                        modifier = Modifier.align(Alignment.Center),
                    )
                } else {
                    // Also reached when the toggle is on but laatsteSlag is null, which covers a
                    // round where no trick has completed yet.
                    TrickView(
                        huidigeSlag = huidigeSlagKaarten,
                        kleur = troef,
                        modifier = Modifier.align(Alignment.Center),
                    )
                }

                // Jouw hand onderin
                HandView(
                    kaarten = snap.eigenHand,
                    legaleZetten = state.zetVerzoek ?: emptyList(),
                    magSpelen = state.zetVerzoek != null,
                    onKaartGetikt = onKaartGetikt,
                    troef = snap.troefKleur,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 8.dp),
                )
            }
        }

        // Pauze-banner
        state.gepauzeerd?.let { naam ->
            Box(Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                // Shown only while gepauzeerd holds a name, and it overlays the top-right corner
                // outside the table layout.
                Text(
                    "⏸ $naam is even weg…",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(TafelKleuren.kaartRug)
                        .padding(8.dp),
                    color = TafelKleuren.tekstLicht,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Overlay's
        state.bodVerzoek?.let { bod ->
            BiedVerzoekOverlay(
                kandidaatTroef = bod.kandidaatTroef,
                onSpelen = { onBodBeslist(BiedBeslissing.SPELEN) },
                onPassen = { onBodBeslist(BiedBeslissing.PASSEN) },
            )
        }
        // The result overlay is labelled with rondeNummer minus one; for example, a snapshot at
        // round 5 shows the result as round 4.
        state.laatsteRondeUitslag?.let { ronde ->
            RondeUitslagOverlay(uitslag = ronde.uitslag, ronde = snap.rondeNummer - 1, onVerder = onVolgendeRonde)
        }
    }
}

/** De visuele slot waar een speler wordt getekend, vanuit jouw perspectief. */
private fun visueleSlot(speler: Speler, eigen: Speler): Speler {
    // Steps s forward from eigen with volgende() until it reaches speler, advancing slot from ZUID
    // the same number of times. If speler equals eigen, the loop does not run and ZUID is
    // returned.
    var slot = Speler.ZUID
    var s = eigen
    while (s != speler) { s = s.volgende(); slot = slot.volgende() }
    return slot
}

/**
 * Falls back to the enum name when the snapshot has no name for that seat.
 */
private fun naamVoor(snap: SpelSnapshot, speler: Speler): String =
    snap.spelerNamen[speler] ?: speler.name

/**
 * A seat missing from the map counts as holding zero cards.
 */
private fun kaartenVoor(snap: SpelSnapshot, speler: Speler): Int =
    snap.aantalKaartenPerSpeler[speler] ?: 0

/**
 * Single-row status bar showing back, trump, reshuffle notice, score, round and the trick toggle;
 * it draws nothing without a snapshot.
 */
@Composable
private fun OnlineScoreBalk(
    state: OnlineUiState,
    onTerug: () -> Unit,
    toonLaatsteSlag: Boolean,
    onSlagWissel: () -> Unit,
) {
    // Reads the same snapshot as the caller, so the bar and the table always show the same round.
    val snap = state.snapshot ?: return
    // Compact linksboven, slechts een regel
    Row(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(TafelKleuren.kaartRug)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Tapping the arrow calls onTerug; the orientation reset happens in the screen's dispose,
        // not here.
        Text("← ", Modifier.clickable(onClick = onTerug), color = TafelKleuren.tekstLicht, fontSize = 11.sp)
        // Troef
        val troefSym = snap.troefKleur?.symbool ?: "?"
        // Shows "?" while troefKleur is still null, before trump has been decided.
        Text(troefSym, color = TafelKleuren.accent, fontSize = 12.sp, fontWeight = FontWeight.Bold)

        // Herdeeld
        if (state.herdeeld && state.bodVerzoek != null) {
            // Needs a pending bid request as well, so the notice disappears once the bid has been
            // answered even if herdeeld stays true.
            Text("🔄 Opnieuw geschud", color = TafelKleuren.accent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        }

        // Stand
        Text("Wij ${snap.standWij}", color = TafelKleuren.tekstLicht, fontSize = 11.sp)
        // Separator between the two team scores.
        Text("·", color = TafelKleuren.tekstLicht, fontSize = 11.sp)
        // standWij and standZij are shown as the snapshot gives them, with no adding up on this
        // screen.
        Text("Zij ${snap.standZij}", color = TafelKleuren.tekstLicht, fontSize = 11.sp)
        
        // Ronde (compact)
        Text("Ronde ${snap.rondeNummer}/16", color = TafelKleuren.tekstLicht.copy(alpha = 0.6f), fontSize = 10.sp)
        
        // Icoon om tussen lopende en laatste slag te wisselen
        if (snap.laatsteSlag != null) {
            // Shows the accent ✕ while the last trick is displayed and a clock otherwise. The icon
            // is hidden when there is no last trick, which matches the screen falling back to the
            // running trick in that case.
            val (icoon, kleur) = if (toonLaatsteSlag) "✕" to TafelKleuren.accent else "🕔" to TafelKleuren.tekstLicht
            // Only flips the caller's toggle, so the bar holds no state of its own.
            Text(icoon, modifier = Modifier.clickable(onClick = onSlagWissel), color = kleur, fontSize = 11.sp)
        }
    }
}

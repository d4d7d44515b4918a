/*
 * Draws the landscape game table for the local player (seat 0) and three other seats, reading
 * everything from `ui.spel` and sending every player action to `CrewViewModel` methods. The top
 * bar shows the mission, status, trick counter and a menu. Below it come the task strip, a middle
 * row with seats 1 and 3 on the sides and seat 2 above the centre area, an action bar, and the
 * player's own hand. What the centre area and the action bar show depends on `spel.fase`. Three
 * overlays (signal, configuration, end of mission) sit inside the same outer `Surface`, after the
 * main `Column`, so they draw on top of it. Their visibility is held in local state flags.
 */
package nl.quaveno.games.crew.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.LocalAppNavigatie
import nl.quaveno.games.crew.ai.BotSterkte
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Signaal
import nl.quaveno.games.crew.regels.CrewEngine

/**
 * Callers get nothing drawn while `ui.spel` is null; `terug`, `hulp` and `vorigeSlag` are passed
 * in for the menu, while all game moves go straight to `model`.
 */
@Composable
internal fun CrewTafel(
    ui: CrewUiState,
    model: CrewViewModel,
    terug: () -> Unit,
    hulp: () -> Unit,
    vorigeSlag: () -> Unit,
) {
    // The early return happens before any effect is registered, so the orientation lock below only
    // applies once a game state exists.
    val spel = ui.spel ?: return
    val context = LocalContext.current
    val navigatie = LocalAppNavigatie.current
    var configuratieOpen by rememberSaveable { mutableStateOf(false) }
    // Force landscape while the table is shown; restore the previous orientation afterwards.
    DisposableEffect(Unit) {
        // A context that is not an `Activity` makes the cast null, and every orientation call
        // below then becomes a no-op through the safe calls.
        val activity = context as? Activity
        // The current orientation is captured before it is overridden, so that `onDispose` can put
        // it back. The effect is keyed on `Unit`, so this runs once per entry into composition,
        // not on every recomposition.
        val orientatie = activity?.requestedOrientation
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        onDispose { activity?.requestedOrientation = orientatie ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
    var menuOpen by remember { mutableStateOf(false) }
    var signaalOpen by rememberSaveable { mutableStateOf(false) }

    Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color(0xFFE8E8E8)) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "De Crew · ${spel.missie}",
                    fontSize = 13.sp,
                    lineHeight = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.width(12.dp))
                // `weight(1f)` gives the status text all remaining width, which pushes the trick
                // counter and the menu button to the right edge.
                Text(
                    text = statusTekst(spel, ui.bezig),
                    modifier = Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 12.sp,
                    lineHeight = 14.sp,
                )
                // The denominator is `spel.missie`, not the size of `opdrachten`. For example, on
                // mission 3 with two tasks gehaald, this reads "2/3 gehaald".
                Text(
                    text = "Slag ${spel.slagNummer} · ${spel.opdrachten.count { it.gehaald }}/${spel.missie} gehaald",
                    fontSize = 11.sp,
                    lineHeight = 13.sp,
                )
                // Wrapping the button and the menu in one `Box` anchors the dropdown to the
                // button's position.
                Box(contentAlignment = Alignment.TopStart) {
                    TextButton(
                        { menuOpen = true },
                        contentPadding = PaddingValues(4.dp),
                    ) { Text("Menu", fontSize = 11.sp, lineHeight = 13.sp) }
                    DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                        DropdownMenuItem(text = { Text("Hulp") }, onClick = { menuOpen = false; hulp() })
                        DropdownMenuItem(
                            text = { Text("Configuratie") },
                            onClick = { menuOpen = false; configuratieOpen = true },
                        )
                        // "Laatste slag" stays disabled until `spel.gespeeld` holds at least one
                        // entry.
                        DropdownMenuItem(
                            text = { Text("Laatste slag") },
                            onClick = { menuOpen = false; vorigeSlag() },
                            enabled = spel.gespeeld.isNotEmpty(),
                        )
                        DropdownMenuItem(
                            text = { Text("Missies") },
                            onClick = { menuOpen = false; terug() },
                        )
                    }
                }
            }

            Surface(
                Modifier.fillMaxWidth(),
                RoundedCornerShape(8.dp),
                Color(0xFF1C1C1C),
            ) {
                Column(Modifier.padding(horizontal = 8.dp, vertical = 5.dp), verticalArrangement = Arrangement.Top) {
                    Text(
                        "Opdrachten · win de slag met de kaart die bij jouw naam staat",
                        color = Color(0xFFE8E8E8),
                        fontSize = 11.sp,
                        lineHeight = 13.sp,
                    )
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Assigned tasks and still-unchosen tasks share one row, each with weight
                        // 1. For example, one assigned task and two open ones each get a third of
                        // the width.
                        spel.opdrachten.forEach { opdracht ->
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                Text(
                                    "${opdracht.kaart.kleur.symbool} ${opdracht.kaart.tekst}",
                                    color = if (opdracht.gehaald) MaterialTheme.colorScheme.primary else Color.White,
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                Text(
                                    "${namen[opdracht.speler]}${if (opdracht.gehaald) " · ✓" else " · te halen"}",
                                    color = if (opdracht.speler == 0) MaterialTheme.colorScheme.primary else Color(0xFFCBCBCB),
                                    fontSize = 11.sp,
                                    lineHeight = 13.sp,
                                )
                            }
                        }
                        spel.beschikbareOpdrachten.forEach { kaart ->
                            Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
                                Text(
                                    "${kaart.kleur.symbool} ${kaart.tekst}",
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                Text("Nog kiezen", color = Color(0xFFCBCBCB), fontSize = 11.sp, lineHeight = 13.sp)
                            }
                        }
                    }
                }
            }

            Row(
                Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Seats 1 and 3 get fixed 100dp side columns, and seat 2 sits above the centre
                // column. Passing `true` for seat 2 drops its decorative bar to save height.
                TafelSpeler(spel, 1, Modifier.width(100.dp), false)
                Column(Modifier.weight(1f).fillMaxHeight(), horizontalAlignment = Alignment.CenterHorizontally) {
                    TafelSpeler(spel, 2, Modifier, true)
                    BoxWithConstraints(
                        Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Below 104dp of available height, the centre switches to small cards and
                        // hides the selection prompt. For example, 90dp gives compact and 120dp
                        // gives the full layout.
                        val compact = maxHeight < 104.dp
                        // The checks run in order: task selection first, then an empty trick, then
                        // a compact trick row, and otherwise the positioned trick layout.
                        if (spel.fase == Fase.OPDRACHTEN) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                if (!compact) Text(
                                    if (spel.aanBeurt == 0) "Kies de kaart die jij wilt binnenhalen" else "${namen[spel.aanBeurt]} kiest",
                                    fontSize = 12.sp,
                                    lineHeight = 14.sp,
                                )
                                Row(
                                    Modifier.horizontalScroll(rememberScrollState()),
                                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // Task cards are clickable only when seat 0 is to choose and
                                    // `ui.bezig` is false; otherwise they are shown without being
                                    // actionable.
                                    spel.beschikbareOpdrachten.forEach { kaart ->
                                        CrewKaart(
                                            kaart,
                                            spel.aanBeurt == 0 && !ui.bezig,
                                            onClick = { model.kiesOpdracht(kaart) },
                                            klein = compact,
                                        )
                                    }
                                }
                            }
                        } else if (spel.slag.isEmpty()) {
                            // With no card in the current trick yet, the centre only names the
                            // seat that leads.
                            Text(
                                "${namen[spel.aanBeurt]} komt uit",
                                color = Color(0xFFB8B8B8),
                                fontSize = 13.sp,
                                lineHeight = 15.sp,
                            )
                        } else if (compact) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                                spel.slag.forEach { zet ->
                                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                        Text(namen[zet.speler], fontSize = 9.sp, lineHeight = 11.sp)
                                        CrewKaart(zet.kaart, klein = true)
                                    }
                                }
                            }
                        } else {
                            // In the full layout, each played card is placed toward its seat: seat
                            // 0 at the bottom, 1 on the left, 2 at the top. Any other seat index,
                            // which is seat 3 at this table, goes to the right.
                            Box(Modifier.width(170.dp).fillMaxHeight(), contentAlignment = Alignment.TopStart) {
                                spel.slag.forEach { zet ->
                                    val positie =
                                        when (zet.speler) {
                                            0 -> Alignment.BottomCenter
                                            1 -> Alignment.CenterStart
                                            2 -> Alignment.TopCenter
                                            else -> Alignment.CenterEnd
                                        }
                                    Box(Modifier.align(positie)) { CrewKaart(zet.kaart, klein = true) }
                                }
                            }
                        }
                    }
                }
                TafelSpeler(spel, 3, Modifier.width(100.dp), false)
            }

            Row(
                Modifier.fillMaxWidth().heightIn(min = 42.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    "Jij" + if (spel.commandant == 0) " · commandant" else "",
                    fontSize = 11.sp,
                    lineHeight = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                // `signalen` is indexed by seat and is null while that seat has no signal on
                // display.
                val signaal = spel.signalen[0]
                // A shown signal takes priority. Without one, the text reports whether seat 0 is
                // already listed in `communicatieGebruikt`.
                Text(
                    text = signaal?.let { "${it.kaart.tekst} · ${it.betekenis.tekst}" }
                        ?: if (spel.communicatieGebruikt.contains(0)) "Signaal gebruikt" else "Signaal vrij",
                    modifier = Modifier.weight(1f),
                    color = Color(0xFFB8B8B8),
                    fontSize = 11.sp,
                    lineHeight = 13.sp,
                )
                // Only the first matching branch is drawn, and `afgelopen` is checked last. Its
                // "Volgende" button appears only when none of the earlier phase checks match. The
                // end overlay below offers its own restart buttons.
                if (spel.fase == Fase.COMMUNICATIE) {
                    // The signal button is disabled once seat 0 appears in `communicatieGebruikt`.
                    // "Klaar" ends the communication step through `beginSlag` without signalling.
                    OutlinedButton({ signaalOpen = true }, enabled = !ui.bezig && !spel.communicatieGebruikt.contains(0)) { Text("Signaal geven", fontSize = 10.sp, lineHeight = 12.sp) }
                    Button(model::beginSlag, enabled = !ui.bezig) { Text("Klaar", fontSize = 10.sp, lineHeight = 12.sp) }
                } else if (spel.fase == Fase.SLAG_KLAAR) {
                    Button(model::volgendeSlag, enabled = !ui.bezig) { Text("Volgende slag", fontSize = 10.sp, lineHeight = 12.sp) }
                } else if (spel.fase == Fase.SPELEN && spel.aanBeurt == 0) {
                    Text("Speel een groen omrande kaart", color = MaterialTheme.colorScheme.primary, fontSize = 11.sp, lineHeight = 13.sp)
                } else if (spel.afgelopen) {
                    TextButton({ model.start(spel.missie) }) { Text("Volgende", fontSize = 11.sp, lineHeight = 13.sp) }
                }
            }

            // Legal cards are computed only when seat 0 is to act and the model is not busy.
            // Otherwise the list is empty, so no hand card is marked active.
            val legaal = if (spel.aanBeurt == 0 && !ui.bezig) CrewEngine.legaal(spel) else emptyList()
            Row(
                Modifier.align(Alignment.CenterHorizontally).horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The hand is sorted for display only, by `kleur`'s natural order and then by
                // `waarde`. `speel` receives the card object itself, so the state's hand order
                // does not matter for play.
                spel.handen[0].sortedWith(compareBy<Kaart> { it.kleur }.thenBy { it.waarde }).forEach { kaart ->
                    CrewKaart(
                        kaart,
                        actief = kaart in legaal,
                        verzwakt = spel.fase == Fase.SPELEN && spel.aanBeurt == 0 && kaart !in legaal,
                        onClick = { model.speel(kaart) },
                    )
                }
            }
        }
        // Dismissing the overlay or choosing "Bewaren voor later" only closes it; no signal is
        // sent and the signal stays available.
        if (signaalOpen) CrewOverlay("Geef één signaal", { signaalOpen = false }, { CrewKnop("Bewaren voor later", klik = { signaalOpen = false }) }) {
            Text("Kies welke kaart je bekendmaakt.")
            // The options come from `CrewEngine.signalenVoor` applied to seat 0's hand. Picking
            // one calls `communiceer` and then closes the overlay.
            CrewEngine.signalenVoor(spel.handen[0]).forEach { signaal ->
                CrewKnop("${signaal.kaart.tekst} · ${signaal.betekenis.tekst}") { model.communiceer(signaal); signaalOpen = false }
            }
        }
        if (configuratieOpen) CrewOverlay(
            "Configuratie",
            { configuratieOpen = false },
            { CrewKnop("Klaar") { configuratieOpen = false } },
        ) {
            Text("Botsterkte", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                // Each `BotSterkte` entry gets a button, and the entry equal to `ui.sterkte` is
                // shown as active; tapping one calls `stelSterkteIn`.
                BotSterkte.entries.forEach { sterkte -> CrewKnop(sterkte.tekst, actief = ui.sterkte == sterkte) { model.stelSterkteIn(sterkte) } }
            }
            Text(ui.sterkte.uitleg, fontSize = 13.sp, lineHeight = 17.sp)
            Text(
                "Geldt voor alle drie je maatjes vanaf hun volgende beslissing. Bots zien elkaars kaarten niet.",
                fontSize = 12.sp,
                lineHeight = 16.sp,
            )
            Text("Bottempo", fontWeight = FontWeight.Bold)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                CrewTempo.entries.forEach { tempo ->
                    CrewKnop(tempo.tekst, actief = ui.tempo == tempo) { model.stelTempoIn(tempo) }
                }
            }
            Text(
                "Na iedere slag ga je zelf verder. Je gekozen tempo wordt bewaard.",
                fontSize = 13.sp,
                lineHeight = 15.sp,
            )
            // The flag is cleared before navigating, so the overlay is closed when this screen is
            // shown again.
            CrewKnop("App-instellingen") { configuratieOpen = false; navigatie.naarInstellingen() }
        }
        // The end overlay shows whenever `spel.afgelopen` is true; dismissing it calls
        // `naarKeuze`, the same as the "Missies" button.
        if (spel.afgelopen) CrewOverlay(
            if (spel.fase == Fase.GEWONNEN) "Missie geslaagd!" else "Missie niet gehaald",
            model::naarKeuze,
            {
                // Advancing happens only after a win below mission 5; every other outcome replays
                // the same mission. For example, winning mission 2 starts 3, winning mission 5
                // restarts 5, and losing mission 3 restarts 3.
                CrewKnop(if (spel.fase == Fase.GEWONNEN && spel.missie < 5) "Volgende missie" else "Opnieuw proberen") {
                    model.start(if (spel.fase == Fase.GEWONNEN && spel.missie < 5) spel.missie + 1 else spel.missie)
                }
                CrewKnop("Missies") { model.naarKeuze() }
            },
        ) {
            Text(if (spel.fase == Fase.GEWONNEN) "Alle opdrachten zijn bij de juiste spelers terechtgekomen." else verliesTekst(spel))
        }
    }
}

/**
 * Shows one seat's name, a star if that seat is the commandant, its signal or its card count with
 * the signal status, and an optional decorative bar. The name is highlighted when it is that
 * seat's turn in `SPELEN` or `OPDRACHTEN`.
 */
@Composable
private fun TafelSpeler(spel: CrewState, voor: Int, modifier: Modifier, compact: Boolean = false) {
    val actief = (spel.fase == Fase.SPELEN || spel.fase == Fase.OPDRACHTEN) && spel.aanBeurt == voor
    Column(modifier.padding(3.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            "${namen[voor]}${if (spel.commandant == voor) " ★" else ""}",
            color = if (actief) MaterialTheme.colorScheme.primary else Color(0xFFE8E8E8),
            fontSize = 12.sp,
            lineHeight = 14.sp,
            fontWeight = FontWeight.Bold,
        )
        // The value is either a `Signaal` or a fallback `String`, which is why the `when` below
        // tests the type. For example, a seat holding 5 cards with an unused signal yields "5
        // kaarten · signaal vrij".
        val signaal = spel.signalen[voor]
            ?: "${spel.handen[voor].size} kaarten · " + if (spel.communicatieGebruikt.contains(voor)) "signaal gebruikt" else "signaal vrij"
        Text(
            signaal.let {
                when (it) {
                    is Signaal -> "${it.kaart.tekst} · ${it.betekenis.tekst}"
                    else -> it.toString()
                }
            },
            color = Color(0xFFCBCBCB),
            fontSize = 10.sp,
            lineHeight = 12.sp,
        )
        // The 18dp bar is purely visual and is skipped when `compact` is true, which is the case
        // for seat 2 at the top of the centre column.
        if (!compact) Box(
            Modifier
                .padding(top = 5.dp)
                .fillMaxWidth()
                .height(18.dp)
                .background(Color(0xFF202020), RoundedCornerShape(4.dp)),
        )
    }
}

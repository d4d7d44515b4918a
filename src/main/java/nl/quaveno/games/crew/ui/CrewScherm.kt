/*
 * Draws the screen for a four-player cooperative card game, in which the human plays with three
 * computer players. When `ui.spel` is null it shows a list of five practice missions, and tapping
 * one calls `model.start`. Otherwise it hands the table to `CrewTafel`. Three saveable flags
 * control the help, leave-confirmation and previous-trick overlays, which are drawn on top of
 * either view. The system back button and the on-screen back button share one handler. The two
 * helper functions turn a `CrewState` into status and loss messages, looking up player names by
 * seat index.
 */
package nl.quaveno.games.crew.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase

/**
 * Player names by seat index, where index 0 is always the human player. `statusTekst`,
 * `verliesTekst` and the previous-trick overlay index this list with `aanBeurt` and `speler`, so
 * those values must stay in 0..3 or the lookup throws.
 */
internal val namen = listOf("Jij", "Noor", "Sam", "Mila")

@Composable
fun CrewScherm(
    ui: CrewUiState,
    model: CrewViewModel,
    terugNaarStart: () -> Unit
) {
    // `rememberSaveable` keeps the overlay flags through configuration changes such as rotation,
    // so an open dialog stays open.
    var showHelp by rememberSaveable { mutableStateOf(false) }
    var showVerlaten by rememberSaveable { mutableStateOf(false) }
    var showVorige by rememberSaveable { mutableStateOf(false) }
    val spel = ui.spel
    // The lambda is rebuilt whenever one of its keys changes, so it never acts on a stale `spel`.
    // The order of the branches matters. With no game, back leaves the screen. With a finished
    // game, it goes to `model.naarKeuze` without asking. With a running game, it only opens the
    // confirmation overlay.
    val onTerug: () -> Unit = remember(spel, terugNaarStart, model, showVerlaten) {
        {
            when {
                spel == null -> terugNaarStart()
                spel.afgelopen -> model.naarKeuze()
                else -> showVerlaten = true
            }
        }
    }
    // Uses the same `onTerug` as the "← Terug" button and `CrewTafel`, so system back and the
    // on-screen buttons behave the same.
    BackHandler(onBack = onTerug)
    MaterialTheme(colorScheme = tafelThema) {
        // A null `spel` means no game is in progress, so the mission picker is shown.
        if (spel == null) {
            Surface(Modifier.fillMaxSize(), color = Color.Black, contentColor = Color(0xFFE8E8E8)) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                        TextButton(onClick = onTerug) { Text("← Terug") }
                        TextButton(onClick = { showHelp = true }) { Text("?") }
                    }
                    Text("Samen naar de sterren", fontSize = 27.sp, fontWeight = FontWeight.Bold)
                    Text(
                        "Jij en drie computermaatjes vormen één team. Zorg samen dat iedere opdracht bij de juiste speler terechtkomt.",
                        color = Color(0xFFB7C5C0)
                    )
                    Text("Oefenmissies", fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Vijf eigen oefenmissies met de basisregels. Het volledige logboek en bijzondere missieregels zijn nog niet opgenomen.",
                        color = Color(0xFFA8B0AD),
                        fontSize = 13.sp
                    )
                    // The mission number also counts the tasks in its label. For example, mission
                    // 3 shows "Drie signalen" and "3 opdrachten · 4 spelers". `missieNamen[missie
                    // - 1]` requires that list to hold at least five entries.
                    for (missie in 1..5) {
                        Surface(
                            onClick = { model.start(missie) },
                            shape = RoundedCornerShape(14.dp),
                            color = Color(0xFF141414),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Row(
                                Modifier.padding(18.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(missie.toString(), fontSize = 28.sp, color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold)
                                Column(Modifier.weight(1f)) {
                                    Text(missieNamen[missie - 1], fontWeight = FontWeight.SemiBold)
                                    Text("$missie ${if (missie == 1) "opdracht" else "opdrachten"} · 4 spelers", color = Color(0xFFB0B9B5), fontSize = 13.sp)
                                }
                                // A check mark appears only for missions whose number is in
                                // `ui.voltooid`.
                                if (missie in ui.voltooid) {
                                    Text("✓", color = MaterialTheme.colorScheme.primary, fontSize = 22.sp)
                                }
                            }
                        }
                    }
                    Text(
                        "Je behaalde missies worden bewaard. Een lopend potje begint na het afsluiten van de app opnieuw.",
                        color = Color(0xFFA8B0AD),
                        fontSize = 12.sp
                    )
                }
            }
        } else {
            // The last two arguments are passed by position: the first opens help and the second
            // opens the previous-trick overlay. Swapping them would swap the buttons.
            CrewTafel(
                ui,
                model,
                onTerug,
                { showHelp = true },
                { showVorige = true }
            )
        }

        if (showHelp) {
            // Closing the overlay and pressing "Begrepen" both just clear `showHelp`. Either view
            // stays visible underneath.
            CrewOverlay(
                "Help · De Crew",
                { showHelp = false },
                { CrewKnop("Begrepen") { showHelp = false } }
            ) {
                Text(
                    "• Speel een missie",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Jij en drie computermaatjes vormen één team. Samen moeten jullie alle opdrachten van de missie vervullen (één tot vijf)."
                )
                Text(
                    "• Kies een opdracht",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Zodra alle spelers een opdracht hebben gekozen, start de missie."
                )
                Text(
                    "• Communiceer zonder woorden",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Je mag informatie geven over opdrachten, nooit over exacte kaarten."
                )
                Text(
                    "Je geeft daarvoor één signaal per missie: je hoogste, laagste of enige kaart van een kleur (geen raket)."
                )
                Text(
                    "• Speel om de beurt",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Kloksgewijs: Jij, Noor, Sam en Mila. Wie raket 4 heeft is commandant en start de eerste slag."
                )
                Text(
                    "• Bepaal de slag",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Beken de gevraagde kleur als je die hebt. De hoogste kaart van die kleur wint, een raket troeft. Raket 4 is de hoogste kaart."
                )
                Text(
                    "• Mag je communiceren?",
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "Je mag communiceren vóór elke slag, zolang je signaal nog vrij is. Met „Klaar” begint de slag."
                )
                Text("Opdrachten en missieregels blijven tot de officiële bron 8.2.5 is verwerkt geheim.")
                Text("De statusregel bovenaan de tafel vertelt wie aan de beurt is.")
            }
        }

        if (showVerlaten) {
            CrewOverlay(
                "Missie verlaten?",
                { showVerlaten = false },
                {
                    CrewKnop("Verder spelen") { showVerlaten = false }
                    // Clears the flag before calling `model.naarKeuze`, so the confirmation does
                    // not reappear when a new game starts.
                    CrewKnop("Verlaten", false) { showVerlaten = false; model.naarKeuze() }
                }
            ) { Text("Het logboek wordt niet gemarkeerd als behaalde missie.") }
        }

        // The `spel != null` check keeps a saved `showVorige` flag from drawing anything once no
        // game is active.
        if (showVorige && spel != null) {
            CrewOverlay("Vorige slag", { showVorige = false }, {
                CrewKnop("Sluiten") { showVorige = false }
            }) {
                // Shows the last four entries of `gespeeld`, one per seat. If fewer than four
                // cards have been played, `takeLast` returns them all.
                spel.gespeeld.takeLast(4).forEach { zet ->
                    Text("${namen[zet.speler]}: ${zet.kaart.tekst}")
                }
            }
        }
    }
}

/**
 * Builds the status line from the phase. Seat 0 gets second-person wording, and other seats get
 * their name. `bezig` only matters in `COMMUNICATIE`. In `SLAG_KLAAR`, `aanBeurt` is read as the
 * winner of the trick.
 */
internal fun statusTekst(s: CrewState, bezig: Boolean) = when (s.fase) {
    Fase.OPDRACHTEN -> if (s.aanBeurt == 0) "Kies jouw opdracht" else "${namen[s.aanBeurt]} kiest een opdracht"
    Fase.COMMUNICATIE -> if (bezig) "De crew communiceert" else "Klaar voor de volgende slag?"
    Fase.SPELEN -> if (s.aanBeurt == 0) "Jij bent aan de beurt" else "${namen[s.aanBeurt]} is aan de beurt"
    Fase.SLAG_KLAAR -> "${namen[s.aanBeurt]} wint de slag"
    Fase.GEWONNEN -> "Missie geslaagd!"
    Fase.VERLOREN -> "Missie niet gehaald"
}

// Looks for an open task whose card is in the current trick but was won by a different player.
internal fun verliesTekst(s: CrewState) = s.opdrachten.firstOrNull {
    // All three conditions must hold: the task is still open, its card lies in the current trick,
    // and its owner is not `aanBeurt`. For example, take an open task for seat 2 whose card is in
    // `slag`, with `aanBeurt` at 1. The message is then "Noor won …, maar die opdracht hoorde bij
    // Sam." If no task matches, or `opdrachten` is empty, the general text is used.
    !it.gehaald && s.slag.any { z -> z.kaart == it.kaart } && it.speler != s.aanBeurt
}?.let { "${namen[s.aanBeurt]} won ${it.kaart.tekst}, maar die opdracht hoorde bij ${namen[it.speler]}." }
    ?: "Niet alle opdrachten zijn gehaald. Probeer het samen opnieuw."

/**
 * Dark colour scheme applied through `MaterialTheme`. Its `primary` green colours the mission
 * numbers and check marks.
 */
private val tafelThema = darkColorScheme(
    primary = Color(0xFF3DDC97),
    background = Color.Black,
    surface = Color(0xFF141414),
    onBackground = Color(0xFFE8E8E8),
    onSurface = Color(0xFFE8E8E8)
)

/**
 * Mission titles in play order, indexed as `missie - 1`. The picker loop runs over 1..5, so this
 * list must hold at least five entries.
 */
private val missieNamen = listOf(
    "Eerste contact",
    "Samen op koers",
    "Drie signalen",
    "Iedereen aan boord",
    "De lange vlucht"
)

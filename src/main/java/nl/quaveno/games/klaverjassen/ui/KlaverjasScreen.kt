/*
 * Draws the klaverjas table in Compose from the KlaverjasUiState that KlaverjasViewModel
 * publishes, and sends user actions back to that view model: card taps, bid decisions, round
 * confirmation and name entry. KlaverjasScreen keeps its own UI flags for the menu, history, the
 * new-game dialog, the previous-trick toggle and online mode. It picks a landscape or a portrait
 * table from the measured size, then stacks overlays on top in a fixed order, so later ones draw
 * above earlier ones. Both layouts use ScoreBalk, OpponentView, TrickView or VorigeSlagView and
 * HandView, and take the visible hands from the bidding hands when present, otherwise from the
 * game state.
 */
package nl.quaveno.games.klaverjassen.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.text.SimpleDateFormat
import java.util.Locale
import nl.quaveno.games.core.LocalAppNavigatie
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjassen.online.OnlineKlaverjasHost
import nl.quaveno.games.klaverjassen.persistence.PotjeGeschiedenisEntity

/**
 * Klaverjas-tafel tegen drie bots (Speler Noord/West/Oost).
 *
 * Drie tegenstanders (Noord bovenaan, West links, Oost rechts) plus een
 * centrale trick-area, de handkaarten van de speler onderaan, en een
 * score-balk bovenin. Is het scherm breder dan hoog, dan wordt de liggende
 * layout gebruikt; anders stapelen we verticaal.
 */
@Composable
fun KlaverjasScreen(terugNaarStart: () -> Unit) {
    // Online dubbel potje: dan tonen we de online host in plaats van de
    // offline tafel; [OnlineKlaverjasHost] brengt ons bij sluiten weer terug.
    var toonOnline by remember { mutableStateOf(false) }
    // When toonOnline is set, the offline table is skipped by returning early, before the view
    // model is even requested. The callback clears the flag, so the next recomposition falls
    // through to the offline table again. The orientation effect below also leaves composition at
    // that point, so its onDispose runs.
    if (toonOnline) {
        OnlineKlaverjasHost { toonOnline = false }
        return
    }
    val viewModel: KlaverjasViewModel = viewModel()
    // Was het vorige potje al afgerond, dan direct een nieuw potje starten.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once when this composable enters composition, not on every
        // recomposition. It reads the state value directly, so a finished game still held by the
        // view model is replaced by a fresh one instead of reopening on the finished overlay.
        if (viewModel.uiState.value.potjeAfgerond) viewModel.startNieuwPotje()
    }

    // collectAsState turns every emission of uiState into a recomposition of both the table and
    // the overlays below.
    val uiState by viewModel.uiState.collectAsState()
    val navigatie = LocalAppNavigatie.current
    // The previous-trick flag lives here, not in a layout, so switching between landscape and
    // portrait keeps it; ScoreBalk flips it and both layouts read it.
    var toonVorigeSlag by remember { mutableStateOf(false) }
    var toonMenu by remember { mutableStateOf(false) }
    var toonNieuwPotje by remember { mutableStateOf(false) }
    var toonGeschiedenis by remember { mutableStateOf(false) }

    // Back gaat naar het start-scherm.
    BackHandler { terugNaarStart() }

    // Klaverjas altijd liggend: bij betreden draaien we het scherm naar
    // landscape via `requestedOrientation` op de Activity. Bij verlaten
    // herstellen we de vorige oriëntatie.
    val context = LocalContext.current
    // Keyed on Unit, the effect runs once per entry into composition, and onDispose runs on
    // leaving it, including when the online host takes over.
    DisposableEffect(Unit) {
        // If the context is not an Activity, the safe cast gives null and the orientation is
        // neither changed nor restored.
        val activity = context as? Activity
        // The current request is saved before it is overwritten, because onDispose needs it to put
        // the old orientation back.
        val vorigeOriëntatie = activity?.requestedOrientation
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        onDispose {
            // vorigeOriëntatie can only be null when activity is null, so this check amounts to
            // "an Activity was found on entry".
            if (activity != null && vorigeOriëntatie != null) {
                activity.requestedOrientation = vorigeOriëntatie
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(TafelKleuren.achtergrond)
    ) {
        // BoxWithConstraints exposes the incoming maxWidth and maxHeight. With a strict
        // greater-than, 800×400 dp picks the landscape table, while 400×800 or a square 500×500
        // picks the portrait one. That covers any frame where the width does not exceed the
        // height, despite the forced landscape request.
        BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
            val isLandscape = maxWidth > maxHeight
            if (isLandscape) {
                TafelLiggend(
                    state = uiState,
                    onKaartKlik = viewModel::speelKaart,
                    toonVorigeSlag = toonVorigeSlag,
                    onToggleVorigeSlag = { toonVorigeSlag = !toonVorigeSlag }
                )
            } else {
                TafelPortret(
                    state = uiState,
                    onKaartKlik = viewModel::speelKaart,
                    toonVorigeSlag = toonVorigeSlag,
                    onToggleVorigeSlag = { toonVorigeSlag = !toonVorigeSlag }
                )
            }
        }

        // "⋮"-menu rechtsboven.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp)
        ) {
            // Tapping the ⋮ text only opens the menu; the DropdownMenu below anchors to this same
            // Box.
            Text(
                "⋮",
                modifier = Modifier
                    .clickable { toonMenu = true }
                    .padding(8.dp),
                color = TafelKleuren.tekstLicht,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold
            )
            // Every item clears toonMenu first, so the menu is closed whatever action follows.
            DropdownMenu(
                expanded = toonMenu,
                onDismissRequest = { toonMenu = false }
            ) {
                DropdownMenuItem(
                    text = { Text("Stoppen") },
                    onClick = {
                        toonMenu = false
                        terugNaarStart()
                    }
                )
                DropdownMenuItem(
                    text = { Text("Nieuw potje") },
                    onClick = {
                        toonMenu = false
                        toonNieuwPotje = true
                    }
                )
                // History is loaded again on each opening, before the overlay starts collecting
                // viewModel.geschiedenis.
                DropdownMenuItem(
                    text = { Text("Geschiedenis") },
                    onClick = {
                        toonMenu = false
                        viewModel.laadGeschiedenis()
                        toonGeschiedenis = true
                    }
                )
                // Setting this flag makes the next composition take the early return at the top of
                // KlaverjasScreen.
                DropdownMenuItem(
                    text = { Text("Online dubbel potje") },
                    onClick = {
                        toonMenu = false
                        toonOnline = true
                    }
                )
                DropdownMenuItem(
                    text = { Text("Instellingen") },
                    onClick = {
                        toonMenu = false
                        navigatie.naarInstellingen()
                    }
                )
            }
        }

        // The history flow is only collected while the overlay is shown.
        if (toonGeschiedenis) {
            val geschiedenis by viewModel.geschiedenis.collectAsState()
            GeschiedenisOverlay(
                geschiedenis = geschiedenis,
                onSluit = { toonGeschiedenis = false }
            )
        }

        if (toonNieuwPotje) {
            // Only the confirm button calls startNieuwPotje; tapping outside the dialog or
            // pressing Annuleren just clears the flag and keeps the current game.
            AlertDialog(
                onDismissRequest = { toonNieuwPotje = false },
                title = { Text("Huidig potje afbreken?") },
                text = { Text("De stand wordt gereset naar 0 – 0.") },
                confirmButton = {
                    TextButton(onClick = {
                        toonNieuwPotje = false
                        viewModel.startNieuwPotje()
                    }) { Text("Nieuw potje") }
                },
                dismissButton = {
                    TextButton(onClick = { toonNieuwPotje = false }) { Text("Annuleren") }
                }
            )
        }

        // Bied-overlay.
        uiState.biedVerzoek?.let { verzoek ->
            BiedVerzoekOverlay(
                kandidaatTroef = verzoek,
                onSpelen = { viewModel.beslisBod(BiedBeslissing.SPELEN) },
                onPassen = { viewModel.beslisBod(BiedBeslissing.PASSEN) }
            )
        }

        // Ronde-stand overlay (opgeheven zodra de speler bevestigt).
        if (uiState.toontRondeUitslag) {
            // The round overlay needs both toontRondeUitslag and a non-null laatsteRondeUitslag.
            // The label shows rondeNummer minus one, so with rondeNummer 5 it shows round 4.
            uiState.laatsteRondeUitslag?.let { uitslag ->
                RondeUitslagOverlay(
                    uitslag = uitslag,
                    ronde = uiState.rondeNummer - 1,
                    onVerder = viewModel::bevestigRondeUitslag
                )
            }
        }

        // Potje-afloop overlay.
        if (uiState.potjeAfgerond) {
            // This overlay only gets terugNaarStart, so from here the user can leave the screen
            // but not start a new game.
            PotjeAfgerondOverlay(
                wijPunten = uiState.standWij,
                zijPunten = uiState.standZij,
                terugNaarStart = terugNaarStart
            )
        }

        // Naam-vraag overlay.
        if (uiState.vraagtSpelerNaam) {
            // The name overlay comes last in the Box, so it draws above the table and above every
            // other overlay that is also active.
            SpelerNaamOverlay(
                beginNaam = uiState.voorgesteldeSpelerNaam,
                onBevestig = viewModel::bevestigSpelerNaam
            )
        }
    }
}

/**
 * Lays out one compact row: the trump symbol, who plays, the dealer during bidding, both scores,
 * the round counter, and the previous-trick toggle once a trick is finished.
 */
@Composable
private fun ScoreBalk(
    state: KlaverjasUiState,
    toonVorigeSlag: Boolean,
    onToggleVorigeSlag: () -> Unit
) {
    // Compacte score-balk.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(TafelKleuren.kaartRug)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        val spelState = state.spelState
        // Shows "?" when there is no spelState or it has no trump colour yet.
        Text(
            spelState?.troefKleur?.symbool ?: "?",
            color = TafelKleuren.accent,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Wie speelt — naast de troefkleur.
        spelState?.spelendeSpeler?.let { spelendeSpeler ->
            val naam = if (spelendeSpeler == Speler.ZUID) "Jij"
                else state.botNamen[spelendeSpeler] ?: spelendeSpeler.name
            // ZUID is the human and is shown as "Jij". Bots take their name from botNamen and fall
            // back to the enum name when no entry exists; the dealer label below uses the same
            // rule.
            Text(
                "$naam speelt",
                color = TafelKleuren.accent,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Wie deelt — zichtbaar zolang `handTijdensBieden` gezet is.
        if (state.handTijdensBieden != null) {
            // The dealer and the reshuffle note only appear while handTijdensBieden is non-null,
            // so they disappear once those hands are cleared.
            val naamDeler = if (state.deler == Speler.ZUID) "Jij"
            else state.botNamen[state.deler] ?: state.deler.name
            Text(
                "🃏 $naamDeler deelt",
                color = TafelKleuren.tekstLicht.copy(alpha = 0.7f),
                fontSize = 11.sp
            )
            if (state.herdeeld) {
                Text(
                    "🔄 Opnieuw geschud",
                    color = TafelKleuren.accent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Wij and Zij show standWij and standZij exactly as held in the state.
        Text(
            "Wij ${state.standWij}",
            color = TafelKleuren.tekstLicht,
            fontSize = 11.sp
        )
        Text("·", color = TafelKleuren.tekstLicht, fontSize = 11.sp)
        Text(
            "Zij ${state.standZij}",
            color = TafelKleuren.tekstLicht,
            fontSize = 11.sp
        )
        // The total of 16 is fixed here; rondeNummer is shown unchanged, for example "Ronde 3/16".
        Text(
            "Ronde ${state.rondeNummer}/16",
            color = TafelKleuren.tekstLicht.copy(alpha = 0.6f),
            fontSize = 10.sp
        )
        // Toggle voor "vorige slag"-toon.
        if (spelState != null && spelState.gespeeldeSlagen.isNotEmpty()) {
            // The toggle is only offered when at least one trick is finished. It shows ✕ while on,
            // and tapping it calls back to flip the flag owned by KlaverjasScreen.
            Text(
                if (toonVorigeSlag) "✕" else "🕓",
                modifier = Modifier.clickable { onToggleVorigeSlag() },
                color = if (toonVorigeSlag) TafelKleuren.accent else TafelKleuren.tekstLicht,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Landscape table: absolute placement inside a Box, with North top centre, West and East at the
 * side edges, the trick in the middle and the hand at the bottom.
 */
@Composable
private fun TafelLiggend(
    state: KlaverjasUiState,
    onKaartKlik: (Card) -> Unit,
    toonVorigeSlag: Boolean,
    onToggleVorigeSlag: () -> Unit
) {
    // handTijdensBieden takes priority over spelState.handen. When both are null, no opponents and
    // no trick area are drawn, only the score bar and the hand.
    val spelState = state.spelState
    // Tijdens bieden de handen uit `handTijdensBieden`; tijdens het spel
    // de handen uit de spelstate.
    val zichtbareHanden = state.handTijdensBieden ?: spelState?.handen

    Box(modifier = Modifier.fillMaxSize()) {
        // Score-balk linksboven
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(8.dp)
        ) {
            ScoreBalk(
                state = state,
                toonVorigeSlag = toonVorigeSlag,
                onToggleVorigeSlag = onToggleVorigeSlag
            )
        }

        // Opponents + centraal trick.
        if (zichtbareHanden != null) {
            // Opponents show only a card count; a seat missing from the map counts as 0 cards. The
            // dealer and pass markers come from deler and gepastDoor.
            OpponentView(
                aantal = zichtbareHanden[Speler.NOORD]?.size ?: 0,
                naam = state.botNamen[Speler.NOORD] ?: "Noord",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 30.dp),
                heeftDeal = state.deler == Speler.NOORD,
                gepast = Speler.NOORD in state.gepastDoor
            )
            OpponentView(
                aantal = zichtbareHanden[Speler.WEST]?.size ?: 0,
                naam = state.botNamen[Speler.WEST] ?: "West",
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 12.dp),
                heeftDeal = state.deler == Speler.WEST,
                gepast = Speler.WEST in state.gepastDoor
            )
            OpponentView(
                aantal = zichtbareHanden[Speler.OOST]?.size ?: 0,
                naam = state.botNamen[Speler.OOST] ?: "Oost",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 12.dp),
                heeftDeal = state.deler == Speler.OOST,
                gepast = Speler.OOST in state.gepastDoor
            )

            // Trick-area, of (als toggle aan staat) de vorige slag.
            if (spelState != null) {
                // Before the round's first trick is complete the toggle is hidden, so the running
                // trick is shown.
                if (toonVorigeSlag && spelState.gespeeldeSlagen.isNotEmpty()) {
                    // lastOrNull cannot be null here because of the isNotEmpty check, but
                    // VorigeSlagView accepts null anyway.
                    VorigeSlagView(
                        slag = spelState.gespeeldeSlagen.lastOrNull(),
                        troefKleur = spelState.troefKleur,
                        modifier = Modifier.align(Alignment.Center)
                    )
                } else {
                    // Without the toggle, huidigeSlag shows the trick in progress, coloured by the
                    // current trump.
                    TrickView(
                        huidigeSlag = spelState.huidigeSlag,
                        kleur = spelState.troefKleur,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }

        // Hand van speler onderaan — tijdens bieden
        // `handTijdensBieden[Zuid]`, tijdens het spel `spelState.handen[Zuid]`,
        // anders een lege hand.
        val mijnHand = state.handTijdensBieden?.get(Speler.ZUID)
            ?: spelState?.handen?.get(Speler.ZUID)
            ?: emptyList()
        // During bidding spelState may have no trump colour, so the hand falls back to
        // kandidaatTroef. Tap legality comes from legaleZettenVoorMens and wachtOpMens, and
        // verzakenToegestaan marks every card as legal.
        HandView(
            kaarten = mijnHand,
            legaleZetten = state.legaleZettenVoorMens,
            magSpelen = state.wachtOpMens,
            onKaartGetikt = onKaartKlik,
            troef = spelState?.troefKleur ?: state.kandidaatTroef,
            alleKaartenLegaal = state.verzakenToegestaan,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 8.dp)
        )
    }
}

/**
 * Portrait table: a Column holding the score bar, North, a weighted row with West, the trick and
 * East, and the hand at the bottom.
 */
@Composable
private fun TafelPortret(
    state: KlaverjasUiState,
    onKaartKlik: (Card) -> Unit,
    toonVorigeSlag: Boolean,
    onToggleVorigeSlag: () -> Unit
) {
    val spelState = state.spelState
    // Same hand choice as the landscape table: the bidding hands first, otherwise the game hands.
    val zichtbareHanden = state.handTijdensBieden ?: spelState?.handen
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ScoreBalk(
            state = state,
            toonVorigeSlag = toonVorigeSlag,
            onToggleVorigeSlag = onToggleVorigeSlag
        )
        Spacer(Modifier.height(8.dp))
        if (zichtbareHanden != null) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                OpponentView(
                    aantal = zichtbareHanden[Speler.NOORD]?.size ?: 0,
                    naam = state.botNamen[Speler.NOORD] ?: "Noord",
                    heeftDeal = state.deler == Speler.NOORD,
                    gepast = Speler.NOORD in state.gepastDoor
                )
            }
            // weight(1f) gives this row all height left after the fixed items, which pushes the
            // hand to the bottom of the Column.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                OpponentView(
                    aantal = zichtbareHanden[Speler.WEST]?.size ?: 0,
                    naam = state.botNamen[Speler.WEST] ?: "West",
                    heeftDeal = state.deler == Speler.WEST,
                    gepast = Speler.WEST in state.gepastDoor
                )
                // When spelState is null, nothing sits between West and East, and SpaceBetween
                // pushes them to opposite edges.
                if (spelState != null) {
                    if (toonVorigeSlag && spelState.gespeeldeSlagen.isNotEmpty()) {
                        VorigeSlagView(
                            slag = spelState.gespeeldeSlagen.lastOrNull(),
                            troefKleur = spelState.troefKleur
                        )
                    } else {
                        TrickView(
                            huidigeSlag = spelState.huidigeSlag,
                            kleur = spelState.troefKleur
                        )
                    }
                }
                OpponentView(
                    aantal = zichtbareHanden[Speler.OOST]?.size ?: 0,
                    naam = state.botNamen[Speler.OOST] ?: "Oost",
                    heeftDeal = state.deler == Speler.OOST,
                    gepast = Speler.OOST in state.gepastDoor
                )
            }
        }
        // Same chain as the landscape table: the bidding hand, then the game hand, else an empty
        // list so HandView always gets a list.
        val mijnHand = state.handTijdensBieden?.get(Speler.ZUID)
            ?: spelState?.handen?.get(Speler.ZUID)
            ?: emptyList()
        HandView(
            kaarten = mijnHand,
            legaleZetten = state.legaleZettenVoorMens,
            magSpelen = state.wachtOpMens,
            onKaartGetikt = onKaartKlik,
            troef = spelState?.troefKleur ?: state.kandidaatTroef,
            alleKaartenLegaal = state.verzakenToegestaan,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Reuses TrickView to draw a finished trick. A null slag becomes an empty list, which renders as
 * an empty trick area.
 */
@Composable
private fun VorigeSlagView(
    slag: Slag?,
    troefKleur: Kleur?,
    modifier: Modifier = Modifier
) {
    val slagKaarten = slag?.kaarten ?: emptyList()
    TrickView(
        huidigeSlag = slagKaarten,
        kleur = troefKleur,
        modifier = modifier
    )
}

@Composable
private fun SpelerNaamOverlay(
    beginNaam: String,
    onBevestig: (String) -> Unit
) {
    // Modal: donkere achtergrond, gecentreerd, één tekstveld.
    var naam by remember(beginNaam) { mutableStateOf(beginNaam) }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.92f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "Wie speelt er?",
                color = TafelKleuren.tekstLicht,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = naam,
                onValueChange = { naam = it },
                label = { Text("Naam") },
                singleLine = true
            )
            Spacer(Modifier.height(16.dp))
            // Start passes the text exactly as typed, including empty or blank input; nothing here
            // checks or trims it.
            Text(
                "Start",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(TafelKleuren.accent)
                    .clickable { onBevestig(naam) }
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                color = TafelKleuren.achtergrond,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
private fun GeschiedenisOverlay(
    geschiedenis: List<PotjeGeschiedenisEntity>,
    onSluit: () -> Unit
) {
    // The formatter is remembered so it is not rebuilt on each recomposition. The Dutch locale
    // gives Dutch month abbreviations, and HH gives 24-hour time.
    val formatter = remember {
        SimpleDateFormat("d MMM yyyy, HH:mm", Locale("nl"))
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.92f))
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    "Geschiedenis",
                    color = TafelKleuren.tekstLicht,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    "✕",
                    modifier = Modifier
                        .clickable(onClick = onSluit)
                        .padding(4.dp),
                    color = TafelKleuren.tekstLicht
                )
            }
            Spacer(Modifier.height(16.dp))
            // With an empty list, only a placeholder message appears under the header.
            if (geschiedenis.isEmpty()) {
                Text(
                    "Nog geen afgeronde potjes.",
                    color = TafelKleuren.tekstLicht.copy(alpha = 0.6f),
                    fontSize = 14.sp
                )
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    // No key is given, so rows are identified by their position in the list. Each
                    // row gets the shared formatter.
                    items(geschiedenis) { potje ->
                        GeschiedenisRegel(potje = potje, formatter = formatter)
                    }
                }
            }
        }
    }
}

/*
 * Shows the play screen for one chosen puzzle and passes every user action to the shared
 * MurdokuViewModel. The view model loads the puzzle for the given meta, and the screen redraws
 * from each uiState it emits. Taps on the grid go through dispatchTik, which picks a view model
 * action from the current selection and placements. The suspect strip, hint panel and toolbar call
 * view model methods directly. Once state.zaakOpgelost is set, a result overlay is drawn on top of
 * the whole screen.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.persistence.PuzzelMeta

/**
 * Puzzelscherm-shell: header, raster, verdachtenrij, hintpaneel,
 * gereedschap-balk en overlays, met logica uit het ViewModel.
 *
 * @param meta puzzel-metadata van de gekozen puzzel
 * @param terugNaarKeuze navigatiecallback terug naar het puzzelkeuze-scherm
 */
@Composable
fun PuzzelScherm(
    meta: PuzzelMeta,
    terugNaarKeuze: () -> Unit,
) {
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so the same view
    // model survives recomposition and is reused when a different meta arrives.
    val vm: MurdokuViewModel = viewModel()

    // Keyed on meta, so the load runs on first composition and again only when a different meta is
    // passed in, not on every recomposition.
    LaunchedEffect(meta) { vm.laadPuzzel(meta) }

    // Each new uiState emission causes recomposition, and everything below reads from this one
    // snapshot.
    val state by vm.uiState.collectAsState()
    val puzzel = state.puzzel

    Box(modifier = Modifier
        .fillMaxSize()
        .background(MurdokuKleuren.achtergrond)) {

        // Until the view model has a puzzle, only the background is drawn, apart from the overlay
        // below.
        if (puzzel != null) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MurdokuKleuren.achtergrond)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Header
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        "← Terug",
                        color = MurdokuKleuren.tekstLicht,
                        modifier = Modifier
                            .clickable(onClick = terugNaarKeuze)
                            .padding(end = 12.dp),
                    )
                    Text(
                        meta.scenario,
                        color = MurdokuKleuren.tekstLicht,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f),
                    )
                    // Elapsed time from the state, formatted as minutes and seconds by
                    // tijdNotatie.
                    Text(
                        tijdNotatie(state.verstrekenSeconden),
                        color = MurdokuKleuren.tekstGedimd,
                        fontSize = 13.sp,
                    )
                }

                Spacer(Modifier.height(8.dp))

                // The tap lambda captures this composition's state snapshot, so dispatchTik
                // decides from the placements and selection that are currently on screen.
                RasterView(
                    puzzel = puzzel,
                    plaatsingen = state.plaatsingen,
                    kruisjes = state.kruisjes,
                    potloodPerVakje = state.potloodPerVakje,
                    animatieVerdachteId = state.laatstBevestigdeVerdachteId,
                    modifier = Modifier.fillMaxWidth(),
                    opVakjeGetikt = { vakje -> dispatchTik(vm, state, vakje) },
                )

                Spacer(Modifier.height(10.dp))

                VerdachtenStrip(
                    verdachten = puzzel.verdachten,
                    plaatsingen = state.plaatsingen,
                    geselecteerdeId = state.geselecteerdeVerdachteId,
                    modifier = Modifier.fillMaxWidth(),
                    onVerdachteTik = vm::selecteerVerdachte,
                    onVerwijderen = vm::verwijderPlaatsing,
                )

                // The weighted spacer takes up the remaining height, which pushes the hint panel,
                // the error text and the toolbar to the bottom of the column.
                Spacer(Modifier.weight(1f))

                // Hintpaneel
                if (state.actieveHints.isNotEmpty()) {
                    HintPaneel(
                        hints = state.actieveHints,
                        index = state.hintIndex,
                        onVorige = vm::toonVorigeHint,
                        onVolgende = vm::toonVolgendeHint,
                    )
                    Spacer(Modifier.height(8.dp))
                }

                // Foutmelding
                state.aantalJuist?.let { correct ->
                    Text(
                        "Nog niet helemaal juist — $correct van ${puzzel.verdachten.size} verdachten op de juiste plek.",
                        color = MurdokuKleuren.fout,
                        fontSize = 13.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                }

                // Submitting is possible only when every suspect has a placement. For example, 5
                // placements for 6 suspects gives false, and the Indienen button is dimmed and not
                // clickable.
                val kanIndienen = state.plaatsingen.size == puzzel.verdachten.size
                Gereedschap(
                    potloodAan = state.potloodModusAan,
                    kanIndienen = kanIndienen,
                    onPotlood = vm::togglePotloodModus,
                    onGum = vm::wisAlleKruisjes,
                    onHint = vm::toonVolgendeHint,
                    onIndienen = vm::dienIn,
                )
            }
        }

        // Zaak-opgelost overlay
        state.zaakOpgelost?.let { zaak ->
            val dader = puzzel!!.verdachten.first { it.id == zaak.daderId }
            // Declared after the column inside the same Box, so it is drawn over the whole screen.
            // The name comes from the suspect whose id equals zaak.daderId.
            ZaakOpgelostOverlay(
                daderNaam = dader.naam,
                onOpnieuw = vm::opnieuwSpelen,
                onTerug = terugNaarKeuze,
            )
        }
    }
}

/**
 * Splits seconds into whole minutes and a two-digit remainder, so 125 gives "2:05". Minutes are
 * not capped at an hour, so 3725 gives "62:05".
 */
private fun tijdNotatie(sec: Int): String {
    val m = sec / 60
    val s = sec % 60
    return "%d:%02d".format(m, s)
}

/**
 * Vertaalt één tap op het raster naar de juiste ViewModel-actie op basis van de UI-toestand.
 */
private fun dispatchTik(vm: MurdokuViewModel, state: MurdokuUiState, vakje: Vakje) {
        // The four branches below cover every combination of "a suspect is selected" and "the
        // tapped cell is occupied", and each branch ends in at most one view model call.
        val selected = state.geselecteerdeVerdachteId
        // Looks up the placed suspect by scanning the placement map for an entry whose cell equals
        // the tapped vakje. The result is null when the cell is empty.
        val placedVerdachte = state.plaatsingen.entries.firstOrNull { it.value == vakje }?.key

        // Actieve verdachte geselecteerd + leeg vakje → bevestig plaatsing of potlood
        if (selected != null && placedVerdachte == null) {
        // With pencil mode on, the tap records a pencil mark for the cell instead of placing the
        // selected suspect.
        if (state.potloodModusAan) vm.tikPotlood(vakje) else vm.bevestigPlaatsing(vakje)
        return
        }

        // If a suspect is selected and the cell already holds someone, the tap is ignored, so an
        // existing placement cannot be replaced this way.
        if (selected != null && placedVerdachte != null) return  // blokkeer overschrijven

        // Geen actieve verdachte → tik op geplaatst vakje = undo
        if (selected == null && placedVerdachte != null) {
        // With nothing selected, tapping an occupied cell removes that suspect's placement.
        vm.verwijderPlaatsing(placedVerdachte)
        return
        }

        // Geen actieve verdachte, leeg vakje → kruisje
        if (selected == null && placedVerdachte == null) {
        // With nothing selected, tapping an empty cell sets a cross on it.
        vm.zetKruisje(vakje)
        return
        }
        }

@Composable
private fun Gereedschap(
    potloodAan: Boolean,
    kanIndienen: Boolean,
    onPotlood: () -> Unit,
    onGum: () -> Unit,
    onHint: () -> Unit,
    onIndienen: () -> Unit,
) {
    // Horizontal scrolling keeps all four buttons reachable when the row is wider than the screen.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        GereedschapKnop("Potlood", onPotlood, aan = true, geselecteerd = potloodAan)
        GereedschapKnop("Gum", onGum, aan = true)
        GereedschapKnop("Hint", onHint, aan = true)
        // kanIndienen is used both to enable and to highlight Indienen, so the button is shown
        // filled with the accent colour exactly when submitting is possible.
        GereedschapKnop("Indienen", onIndienen, aan = kanIndienen, geselecteerd = kanIndienen)
    }
}

@Composable
private fun GereedschapKnop(
    titel: String,
    onClick: () -> Unit,
    aan: Boolean,
    geselecteerd: Boolean = false,
) {
    // A disabled button gets dimmed text. An enabled, selected button uses the background colour
    // as text so it stands out on the accent fill, and any other button uses light text.
    val kleur = when {
        !aan -> MurdokuKleuren.tekstGedimd
        geselecteerd -> MurdokuKleuren.achtergrond
        else -> MurdokuKleuren.tekstLicht
    }
    val achtergrond = if (aan && geselecteerd) MurdokuKleuren.accent else MurdokuKleuren.paneelAchtergrond
    // The click handler is attached only when aan is true, so a disabled button ignores taps.
    // Because clickable comes before padding, the padded area also responds to touch.
    Text(
        titel,
        color = kleur,
        fontWeight = FontWeight.Bold,
        fontSize = 12.sp,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(achtergrond)
            .let { if (aan) it.clickable(onClick = onClick) else it }
            .padding(horizontal = 12.dp, vertical = 8.dp),
    )
}

@Composable
private fun HintPaneel(
    hints: List<String>,
    index: Int,
    onVorige: () -> Unit,
    onVolgende: () -> Unit,
) {
    // Only the hint at index is shown, and the arrows just call back to the view model. The caller
    // draws this panel only when the hint list is not empty, and index must lie within the list.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(MurdokuKleuren.paneelAchtergrond)
            .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            "‹",
            color = MurdokuKleuren.tekstLicht,
            modifier = Modifier
                .clickable(onClick = onVorige)
                .padding(end = 8.dp),
        )
        Text(
            hints[index],
            color = MurdokuKleuren.tekstLicht,
            fontSize = 13.sp,
            modifier = Modifier.weight(1f),
        )
        Text(
            "›",
            color = MurdokuKleuren.tekstLicht,
            modifier = Modifier
                .clickable(onClick = onVolgende)
                .padding(start = 8.dp),
        )
    }
}

@Composable
private fun ZaakOpgelostOverlay(
    daderNaam: String,
    onOpnieuw: () -> Unit,
    onTerug: () -> Unit,
) {
    // The overlay fills the parent with black at 90% opacity and centres its content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.9f)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "ZAAK OPGELOST",
                color = MurdokuKleuren.accent,
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "De dader is $daderNaam.",
                color = MurdokuKleuren.tekstLicht,
                fontSize = 16.sp,
            )
            Spacer(Modifier.height(20.dp))
            // Because clickable is applied before padding, the whole padded accent area responds
            // to taps. clip comes before background, so the fill follows the rounded corners.
            Text(
                "Opnieuw spelen",
                color = MurdokuKleuren.achtergrond,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(MurdokuKleuren.accent)
                    .clickable(onClick = onOpnieuw)
                    .padding(horizontal = 20.dp, vertical = 10.dp),
            )
            Spacer(Modifier.height(12.dp))
            Text(
                "← Terug naar puzzelkeuze",
                color = MurdokuKleuren.tekstLicht,
                modifier = Modifier.clickable(onClick = onTerug),
            )
        }
    }
}

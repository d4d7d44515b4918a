/*
 * Builds the online game's entry screen from a single ViewModel's state flow. A when-chain shows
 * exactly one screen, and each screen's callbacks lead back into that ViewModel. The order of
 * checks is ranking, then a running game snapshot, then a pending bid request, then the waiting
 * room, with the lobby as the fallback. The ranking flag is kept only in this composable, so it
 * resets when the host leaves composition.
 */
package nl.quaveno.games.klaverjassen.online

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * Toegangspunt van de online modus: verbindt bij het tonen met de server, sluit de
 * verbinding weer bij het verlaten en kiest het scherm op basis van de toestand.
 */
@Composable
fun OnlineKlaverjasHost(terug: () -> Unit) {
    val model: OnlineKlaverjasViewModel = viewModel()
    val toestand by model.uiState.collectAsState()

    // Keyed on Unit, so connecting runs once per entry into composition, not on every
    // recomposition caused by new state.
    LaunchedEffect(Unit) {
        model.verbind()
    }

    DisposableEffect(Unit) {
        onDispose { model.sluitVerbinding() }
    }

    var ranglijstTonen by remember { mutableStateOf(false) }

    // Copied into locals so the null checks below can smart-cast, which the delegated state
    // properties cannot.
    val wachtkamer = toestand.wachtkamer
    val bodVerzoek = toestand.bodVerzoek

    when {
        // Checked first, so the ranking covers even a running game until its back callback clears
        // the flag.
        ranglijstTonen -> OnlineRanglijstScherm(
            list = toestand.ranglijst,
            onTerug = { ranglijstTonen = false },
        )

        toestand.snapshot != null -> OnlineSpelScherm(
            state = toestand,
            onKaartGetikt = model::speelKaart,
            onBodBeslist = model::beslisBod,
            onTerug = terug,
            onVolgendeRonde = model::sluitRondeUitslag,
        )

        bodVerzoek != null -> OnlineBiedScherm(
            verzoek = bodVerzoek,
            deler = toestand.deler,
            gepastDoor = toestand.gepastDoor,
            opnieuwGeschud = toestand.herdeeld,
            onBeslist = model::beslisBod,
        )

        // Both conditions are needed: a WACHTKAMER status with no room data falls through to the
        // lobby.
        toestand.status == OnlineStatus.WACHTKAMER && wachtkamer != null -> OnlineWachtkamerScherm(
            wachtkamer = wachtkamer,
            foutmelding = toestand.foutmelding,
            onStartPotje = model::startPotje,
            onVerlaatTafel = { model.verlaatTafel() },
        )

        else -> OnlineLobbyScherm(
            state = toestand,
            onAanmaken = model::maakTafelAan,
            onJoin = model::joinTafel,
            onRanglijst = {
                model.vraagRanglijst()
                ranglijstTonen = true
            },
            onTerug = terug,
        )
    }
}

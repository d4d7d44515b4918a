package nl.quaveno.games.klaverjassen.online

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.BodVerzoek
import nl.quaveno.games.klaverjas.net.RanglijstEntry
import nl.quaveno.games.klaverjas.net.RondeUitslagBericht
import nl.quaveno.games.klaverjas.net.SpelSnapshot
import nl.quaveno.games.klaverjas.net.TafelSamenvatting
import nl.quaveno.games.klaverjas.net.TafelWachtkamer

/** Weergave-state van het online scherm. */
data class OnlineUiState(
    val status: OnlineStatus = OnlineStatus.VERBINDEN,
    val foutmelding: String? = null,
    val lobby: List<TafelSamenvatting> = emptyList(),
    val wachtkamer: TafelWachtkamer? = null,
    val snapshot: SpelSnapshot? = null,
    val laatsteRondeUitslag: RondeUitslagBericht? = null,
    val zetVerzoek: List<Card>? = null,
    val bodVerzoek: BodVerzoek? = null,
    val gepauzeerd: String? = null,
    val ranglijst: List<RanglijstEntry>? = null,
    val deler: Speler? = null,                     // deler van de lopende ronde
    val gepastDoor: Set<Speler> = emptySet(),      // spelers die deze biedronde al passen
    val herdeeld: Boolean = false,
)

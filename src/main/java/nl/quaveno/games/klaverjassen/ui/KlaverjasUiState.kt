package nl.quaveno.games.klaverjassen.ui

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.regels.RondeUitslag

/**
 * UI state voor het klaverjasspel.
 */
data class KlaverjasUiState(
    /** Huidige spel-state, of null als er nog geen potje is gestart. */
    val spelState: KlaverjasState? = null,

    /** Ronde-nummer van het huidige potje (1-gebaseerd). */
    val rondeNummer: Int = 1,

    /** Cumulatieve punten van team Wij. */
    val standWij: Int = 0,

    /** Cumulatieve punten van team Zij. */
    val standZij: Int = 0,

    /** De uitslag van de laatste afgeronde ronde. */
    val laatsteRondeUitslag: RondeUitslag? = null,

    /** true als de ronde-uitslag zichtbaar is. */
    val toontRondeUitslag: Boolean = false,

    /** true als het potje is afgerond. */
    val potjeAfgerond: Boolean = false,

    /** true als het spel wacht op een zet van de menselijke speler. */
    val wachtOpMens: Boolean = false,

    /** Kaarten die legaal spelbaar zijn voor de mens in de huidige toestand. */
    val legaleZettenVoorMens: List<Card> = emptyList(),

    /** Namen per speler. */
    val botNamen: Map<Speler, String> = emptyMap(),

    /** Openstaand biedverzoek aan de menselijke speler, of null. */
    val biedVerzoek: Kleur? = null,

    /** Handen van de spelers tijdens het bieden, of null. */
    val handTijdensBieden: Map<Speler, List<Card>>? = null,

    /** Wie geeft deze ronde. */
    val deler: Speler = Speler.ZUID,

    /** Spelers die het bod al gepast hebben in de huidige ronde. */
    val gepastDoor: Set<Speler> = emptySet(),

    /** Voorgestelde troefkleur tijdens het bieden, of null. */
    val kandidaatTroef: Kleur? = null,

    /** true als de ronde tijdens het bieden is herdeeld. */
    val herdeeld: Boolean = false,

    /** true als om de naam van de speler wordt gevraagd. */
    val vraagtSpelerNaam: Boolean = false,

    /** Voorgestelde naam tijdens de naam-invoer. */
    val voorgesteldeSpelerNaam: String = "",

    /** true als verzaken is toegestaan. */
    val verzakenToegestaan: Boolean = false
)

package nl.quaveno.games.murdoku.ui

import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.regels.ZaakOpgelost

/**
 * Every field has a default, so MurdokuUiState() is the empty state with no puzzle. Because
 * plaatsingen is a map, each verdachteId is placed on at most one vakje.
 */
data class MurdokuUiState(
    val puzzel: Puzzel? = null,
    val geselecteerdeVerdachteId: String? = null,
    /** verdachteId → vakje waar deze persoon is geplaatst. */
    val plaatsingen: Map<String, Vakje> = emptyMap(),
    val kruisjes: Set<Pair<Int, Int>> = emptySet(),
    val potloodPerVakje: Map<Pair<Int, Int>, Set<String>> = emptyMap(),
    val verstrekenSeconden: Int = 0,
    /** De getoonde hints, in volgorde. */
    val actieveHints: List<String> = emptyList(),
    /** Positie in de hint-set. */
    val hintIndex: Int = 0,
    /** Niet-null als de zaak is opgelost. */
    val zaakOpgelost: ZaakOpgelost? = null,
    /** De score op het moment van indienen. */
    val aantalJuist: Int? = null,
    /** Of de potlood-modus aan staat. */
    val potloodModusAan: Boolean = false,
    /** De persoon die het laatst op de plattegrond is gezet. */
    val laatstBevestigdeVerdachteId: String? = null
)

package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Vakje

/**
 * Het resultaat van een oplosrun: de gedeeltelijke of volledige stand van het bord,
 * plus een leesbare log van elke logische stap.
 */
data class OplosResultaat(
    val plaatsingen: Map<String, Vakje>,
    val stappen: List<OplosStap>,
    val opgelost: Boolean
)

package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Vakje

/**
 * Eén atomaire, *logische* plaatsing van de oplosser.
 *
 * - [NaakteSingle]: een verdachte heeft precies één vakje waarin ze überhaupt
 *   passen (al het andere is bezet of strijdig met een aanwijzing).
 * - [VerborgenSingle]: een verdachte is op één specifiek vakje geplaatst omdat
 *   geen andere verdachte daar nog past.
 */
sealed class OplosStap {
    /** De verdachte [verdachteId] heeft in het puzzelbord alleen nog vakje [vakje] over. */
    data class NaakteSingle(val verdachteId: String, val vakje: Vakje) : OplosStap()

    /** De verdachte [verdachteId] is als enige nog mogelijk op [vakje]. */
    data class VerborgenSingle(
        val verdachteId: String,
        val vakje: Vakje
    ) : OplosStap()
}

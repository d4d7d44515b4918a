/*
 * Defines the kinds of clue as a sealed hierarchy of immutable data classes, so a `when` over an
 * Aanwijzing can cover every variant without an else branch.
 */
package nl.quaveno.games.murdoku.model

sealed class Aanwijzing {

    data class Rasterpositie(val rijen: IntRange? = null, val kolommen: IntRange? = null) : Aanwijzing()

    data class InKamer(val kamerId: String, val alleen: Boolean = false) : Aanwijzing()

    data class SamenMetPersoon(val anderId: String, val kamerId: String? = null) : Aanwijzing()

    data class SamenMetGeslacht(val geslacht: Geslacht) : Aanwijzing()

    data class NaastObject(val objectType: String, val negatief: Boolean = false) : Aanwijzing()

    data class OpInObject(val objectTypes: List<String>) : Aanwijzing()

    data class RichtingTovAnder(val anderId: String, val richting: Richting) : Aanwijzing()

    /**
     * Because eigenschap is itself an Aanwijzing, clues can nest, including further
     * AfstandRichtingEigenschap values, to any depth.
     */
    data class AfstandRichtingEigenschap(val afstand: Int, val richting: Richting, val eigenschap: Aanwijzing) : Aanwijzing()
}

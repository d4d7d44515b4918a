package nl.quaveno.games.murdoku.model

/**
 * Eén cel in de plattegrond van de puzzel.
 */
data class Vakje(
    val rij: Int,
    val kolom: Int,
    val kamerId: String,
    val type: VakjeType,
    /** Wat er op het vakje staat, puur beschrijvend. */
    val objectType: String? = null,
) {
    /** Of hier iemand mag zitten. */
    val bezetbaar: Boolean get() = type != VakjeType.DECOR
}

package nl.quaveno.games.klaverjas.regels

/**
 * Situatie-informatie aan een [KlaverjasController] tijdens de bieding.
 */
data class BiedContext(
    /** 1 = eerste rondje, 2 = tweede rondje. */
    val biedRonde: Int,
    /** Positie van de speler binnen het biedrondje. */
    val positieInRondje: Int,
    /** True als dit de laatste bieding van het rondje is. */
    val isLaatste: Boolean,
) {
    companion object {
        /**
         * Context for the first bidder: round 1, position 0, not last. Immutable, so one instance
         * serves every use.
         */
        val eersteKans = BiedContext(biedRonde = 1, positieInRondje = 0, isLaatste = false)
    }
}

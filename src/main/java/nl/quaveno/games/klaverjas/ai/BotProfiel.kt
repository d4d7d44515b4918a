package nl.quaveno.games.klaverjas.ai

/** Sterkte van een bot. */
enum class BotProfiel {
    MAKKELIJK,
    /** Standaard. */
    NORMAAL,
    STERK;

    /**
     * Matching is exact and case-sensitive, so "sterk" yields NORMAAL.
     */
    companion object {
        /** Onbekende namen vallen terug op [NORMAAL]. */
        fun vanNaam(naam: String): BotProfiel = entries.firstOrNull { it.name == naam } ?: NORMAAL
    }
}

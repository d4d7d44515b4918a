/*
 * Lists three bot strength levels, each with a display label and an explanation, and restores a
 * level from its stored name.
 */
package nl.quaveno.games.crew.ai

/** Eén schakelaar voor de hoeveelheid bot-kennis en rekenwerk. */
enum class BotSterkte(val tekst: String, val uitleg: String) {
    BASIS("Basis", "Eenvoudig samenspel, zoals in de eerste versie."),
    SLIM("Slim", "Houdt rekening met signalen, ontbrekende kleuren en latere opdrachten."),
    STERK("Sterk", "Vergelijkt mogelijke vervolgpartijen. Kan iets langer nadenken.");

    companion object {
        /**
         * An unknown or null stored name falls back to SLIM.
         */
        fun uitOpslag(waarde: String?) = entries.find { it.name == waarde } ?: SLIM
    }
}

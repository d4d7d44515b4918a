package nl.quaveno.games

import nl.quaveno.games.core.Game

/**
 * De schermen van de app. "Instellingen" onthoudt van waar het geopend
 * is (`vorig`), zodat de Terug-knop naar het logische voorgaande scherm
 * gaat in plaats van altijd terug naar "Start".
 */
internal sealed class Scherm {
    object Start : Scherm()
    data class Spel(val game: Game) : Scherm()
    /**
     * vorig may itself be an Instellingen, so this can form a chain.
     */
    data class Instellingen(val vorig: Scherm) : Scherm()
}

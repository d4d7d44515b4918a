package nl.quaveno.games.klaverjas

import kotlinx.serialization.Serializable

/** Kaartkleur met bijbehorend symbool (klaveren → ruiten → harten → schoppen). */
@Serializable
enum class Kleur(val symbool: String) {
    /**
     * Declaration order sets the suit order of Deck.nieuw and seeded shuffles.
     */
    KLAVEREN("♣"),
    RUITEN("♦"),
    HARTEN("♥"),
    SCHOPPEN("♠"),
}

package nl.quaveno.games.klaverjas

import kotlinx.serialization.Serializable

/** Klaverjas-ranks (acht), elk met een symbool. */
@Serializable
enum class Rang(val symbool: String) {
    /**
     * Declaration order sets the order within each suit in Deck.nieuw.
     */
    ZEVEN("7"),
    ACHT("8"),
    NEGEN("9"),
    TIEN("10"),
    BOER("B"),
    VROUW("V"),
    HEER("H"),
    AAS("A"),
}

package nl.quaveno.games.klaverjas.regels

import kotlinx.serialization.Serializable

/**
 * Serializable so a bid decision can be encoded with kotlinx.serialization.
 */
@Serializable
enum class BiedBeslissing {
    /** Aankondigen dat deze speler zelf speelt met de kandidaat-troef. */
    SPELEN,

    /** Passen; ga door met volgende speler. */
    PASSEN,
}

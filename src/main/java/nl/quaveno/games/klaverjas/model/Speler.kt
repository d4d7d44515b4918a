/*
 * Four seats in fixed partnerships: ZUID and NOORD form WIJ, WEST and OOST form ZIJ.
 */
package nl.quaveno.games.klaverjas.model

import kotlinx.serialization.Serializable

@Serializable
enum class Speler {
    ZUID,
    WEST,
    NOORD,
    OOST;

    fun team(): Team = when (this) {
        ZUID, NOORD -> Team.WIJ
        WEST, OOST -> Team.ZIJ
    }

    fun maat(): Speler = when (this) {
        ZUID -> NOORD
        NOORD -> ZUID
        WEST -> OOST
        OOST -> WEST
    }

    /**
     * Turn order cycles ZUID, WEST, NOORD, OOST, then back to ZUID.
     */
    fun volgende(): Speler = when (this) {
        ZUID -> WEST
        WEST -> NOORD
        NOORD -> OOST
        OOST -> ZUID
    }
}

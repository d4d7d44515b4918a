/*
 * Serializable round result with points and roem for both sides, plus nat, pit and verzaakt flags,
 * verzaakt defaulting to false.
 */
package nl.quaveno.games.klaverjas.regels

import kotlinx.serialization.Serializable

@Serializable
data class RondeUitslag(
    val wijPunten: Int,
    val zijPunten: Int,
    val wijRoem: Int,
    val zijRoem: Int,
    val nat: Boolean,
    val pit: Boolean,
    val verzaakt: Boolean = false,
)

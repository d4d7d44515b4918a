/*
 * The two sides of the game; each seat maps to one through Speler.team.
 */
package nl.quaveno.games.klaverjas.model

import kotlinx.serialization.Serializable

@Serializable
enum class Team { WIJ, ZIJ }

package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Server -> client: het spel is gepauzeerd omdat [ontbrekendeSpeler] ontbreekt.
 */
@SerialName("gepauzeerd")
@Serializable
data class Gepauzeerd(val ontbrekendeSpeler: String) : ServerBericht

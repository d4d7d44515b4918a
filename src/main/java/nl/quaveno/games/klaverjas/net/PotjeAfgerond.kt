package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Het potje is afgerond: de stand van wij en zij. */
@Serializable
@SerialName("potje_afgerond")
data class PotjeAfgerond(val standWij: Int, val standZij: Int) : ServerBericht

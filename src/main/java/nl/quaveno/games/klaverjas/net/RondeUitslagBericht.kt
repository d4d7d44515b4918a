package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.regels.RondeUitslag

/** Uitslag van een ronde. */
@Serializable
@SerialName("ronde_uitslag")
data class RondeUitslagBericht(val uitslag: RondeUitslag) : ServerBericht

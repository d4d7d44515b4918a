package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Je zetelt aan de wachttafel: zicht op wie zit (zetels). */
@SerialName("tafel_wachtkamer")
@Serializable
data class TafelWachtkamer(
    val tafelId: String,
    val zetels: List<ZetelInfo>,
    /** Ben je de host? */
    val benIkHost: Boolean,
) : ServerBericht

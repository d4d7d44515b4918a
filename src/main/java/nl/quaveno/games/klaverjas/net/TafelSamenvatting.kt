package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable

/** Samenvatting van een tafel: host, aantal bezette zetels en de zetels zelf. */
@Serializable
data class TafelSamenvatting(
    val tafelId: String,
    val hostNaam: String,
    val bezetteZetels: Int,
    val zetels: List<ZetelInfo>,
)

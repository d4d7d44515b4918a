package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.model.Speler

/** Gegevens van één zetel: positie, naam (optioneel) en of het een bot is. */
@Serializable
data class ZetelInfo(val positie: Speler, val naam: String?, val isBot: Boolean)

package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.Card

/** Server→client: "kies een kaart" met de legale zetten. */
@Serializable @SerialName("zet_verzoek")
data class ZetVerzoek(val legaleZetten: List<Card>) : ServerBericht

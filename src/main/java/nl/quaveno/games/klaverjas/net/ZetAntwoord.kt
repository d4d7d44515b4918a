package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.Card

/** Client→server: de gekozen kaart. */
@Serializable @SerialName("zet_antwoord")
data class ZetAntwoord(val kaart: Card) : ClientBericht

package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Speler + kaart-paar.
 */
@Serializable
data class SpelerKaart(val speler: Speler, val kaart: Card)

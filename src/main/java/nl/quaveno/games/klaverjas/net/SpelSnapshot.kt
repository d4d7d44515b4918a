package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Weergave van het spel voor één client.
 * Van de andere spelers wordt de hand NIET mee gestuurd,
 * alleen aantal-kaarten. Eigen positie heeft wel z'n echte hand.
 */
@Serializable
@SerialName("spel_snapshot")
data class SpelSnapshot(
    val eigenPositie: Speler,
    val standWij: Int,
    val standZij: Int,
    val rondeNummer: Int,
    val spelerNamen: Map<Speler, String>,
    val troefKleur: Kleur?,
    val spelendeSpeler: Speler?,
    val aanZet: Speler?,
    val eigenHand: List<Card>,
    val aantalKaartenPerSpeler: Map<Speler, Int>,
    val huidigeSlag: List<SpelerKaart>,
    val laatsteSlag: List<SpelerKaart>?,
) : ServerBericht

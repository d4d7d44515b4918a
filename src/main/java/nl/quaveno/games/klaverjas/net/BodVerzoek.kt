package nl.quaveno.games.klaverjas.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur

/** Server -> speler: verzoek om te bieden, met de kandidaat-troef en de eigen hand. */
@SerialName("bod_verzoek")
@Serializable
data class BodVerzoek(
    val kandidaatTroef: Kleur,
    val eigenHand: List<Card>,
) : ServerBericht

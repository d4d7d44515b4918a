package nl.quaveno.games.klaverjas.model

import nl.quaveno.games.klaverjas.Card

/**
 * Eén vastgelegde zet.
 *
 *  - [speler]: wie er speelde.
 *  - [legaleKaarten]: de kaarten die hij op dat moment mocht spelen.
 *  - [gekozenKaart]: de kaart die hij speelde.
 */
data class ZetLogRegel(
    val speler: Speler,
    val legaleKaarten: List<Card>,
    val gekozenKaart: Card,
)

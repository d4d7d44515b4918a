/*
 * Read-only view of the game for one seat; communicatieGebruikt here is that seat's own flag, not
 * the whole set kept in CrewState.
 */
package nl.quaveno.games.crew.model

data class BotBeeld(
    val speler: Int,
    val hand: List<Kaart>,
    val commandant: Int,
    val beschikbareOpdrachten: List<Kaart>,
    val opdrachten: List<Opdracht>,
    val slag: List<Zet>,
    val gespeeld: List<Zet>,
    val signalen: Map<Int, Signaal>,
    val communicatieGebruikt: Boolean,
)

/*
 * Builds a BotBeeld for one seat from a CrewState, exposing only that seat's hand and copying the
 * shared lists and maps.
 */
package nl.quaveno.games.crew.model

fun CrewState.beeldVoor(speler: Int): BotBeeld {
    // Only seats 0 to 3 pass; any other index throws IllegalArgumentException before handen is
    // read.
    require(speler in 0 until 4)
    return BotBeeld(
        speler = speler,
        hand = handen[speler].toList(),
        commandant = commandant,
        beschikbareOpdrachten = beschikbareOpdrachten.toList(),
        opdrachten = opdrachten.toList(),
        slag = slag.toList(),
        gespeeld = gespeeld.toList(),
        signalen = signalen.toMap(),
        communicatieGebruikt = speler in communicatieGebruikt,
    )
}

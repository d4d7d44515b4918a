/*
 * Holds one meld: which player showed which cards, and the points it scores.
 */
package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.model.Speler

data class Meld(val speler: Speler, val kaarten: List<Card>, val punten: Int)

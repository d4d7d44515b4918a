/*
 * A task card assigned to a player index, and whether met.
 */
package nl.quaveno.games.crew.model

data class Opdracht(val kaart: Kaart, val speler: Int, val gehaald: Boolean = false)

/*
 * One card played by a player index into a trick.
 */
package nl.quaveno.games.crew.model

data class Zet(val speler: Int, val kaart: Kaart)

/*
 * Pairs a hand card with the meaning a player signals.
 */
package nl.quaveno.games.crew.model

data class Signaal(val kaart: Kaart, val betekenis: Betekenis)

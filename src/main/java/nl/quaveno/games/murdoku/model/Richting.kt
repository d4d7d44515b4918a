/*
 * Five direction constants: four compass points plus DIAGONAAL_GELIJK.
 */
package nl.quaveno.games.murdoku.model

enum class Richting { NOORD, ZUID, OOST, WEST, DIAGONAAL_GELIJK }

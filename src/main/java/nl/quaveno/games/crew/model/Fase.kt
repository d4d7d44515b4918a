/*
 * Six phases; CrewState.afgelopen treats only the last two as finished.
 */
package nl.quaveno.games.crew.model

enum class Fase { OPDRACHTEN, COMMUNICATIE, SPELEN, SLAG_KLAAR, GEWONNEN, VERLOREN }

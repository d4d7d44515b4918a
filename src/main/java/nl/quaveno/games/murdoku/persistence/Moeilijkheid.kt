package nl.quaveno.games.murdoku.persistence

/**
 * Moeilijkheidsgraad van een puzzel.
 */
enum class Moeilijkheid { ZEER_MAKKELIJK, MAKKELIJK, GEMIDDELD }

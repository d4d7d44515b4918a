package nl.quaveno.games.crew.ui

import nl.quaveno.games.crew.model.Kaart

/** Sorteert een lijst alleen op kleur. */
private class KleurVergelijker : Comparator<Kaart> {
/**
 * Follows kleur's enum declaration order; two cards of one colour compare as equal.
 */
override fun compare(a: Kaart, b: Kaart): Int = compareValues(a.kleur.ordinal, b.kleur.ordinal)
}

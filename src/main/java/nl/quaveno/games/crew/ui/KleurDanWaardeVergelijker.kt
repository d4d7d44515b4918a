package nl.quaveno.games.crew.ui

import nl.quaveno.games.crew.model.Kaart

/** Eerst de vorige vergelijking, daarna oplopend op waarde. */
private class KleurDanWaardeVergelijker(
private val previous: Comparator<Kaart>,
) : Comparator<Kaart> {
override fun compare(a: Kaart, b: Kaart): Int {
val eerst = previous.compare(a, b)
// Waarde only breaks ties left by previous, so previous always decides first.
if (eerst != 0) return eerst
return compareValues(a.waarde, b.waarde)
}
}

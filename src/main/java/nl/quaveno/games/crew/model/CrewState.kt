/*
 * Immutable game state; by default a round starts in Fase.OPDRACHTEN at slagNummer 1, with every
 * list, map and set empty.
 */
package nl.quaveno.games.crew.model

data class CrewState(
    val missie: Int,
    val handen: List<List<Kaart>>,
    val commandant: Int,
    val aanBeurt: Int,
    val fase: Fase = Fase.OPDRACHTEN,
    val beschikbareOpdrachten: List<Kaart> = emptyList(),
    val opdrachten: List<Opdracht> = emptyList(),
    val slag: List<Zet> = emptyList(),
    val gespeeld: List<Zet> = emptyList(),
    val signalen: Map<Int, Signaal> = emptyMap(),
    val communicatieGebruikt: Set<Int> = emptySet(),
    val slagNummer: Int = 1,
) {
    /**
     * True only for the two end phases, GEWONNEN and VERLOREN; every other phase counts as still
     * running.
     */
    val afgelopen: Boolean get() = fase == Fase.GEWONNEN || fase == Fase.VERLOREN
}

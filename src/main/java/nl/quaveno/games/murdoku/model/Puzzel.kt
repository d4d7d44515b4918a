package nl.quaveno.games.murdoku.model

/**
 * Een gestructureerde puzzel met [kamers], [verdachten] en een plattegrond ([vakjes])
 * die vorm en ligging bepaalt.
 */
data class Puzzel(
    val id: String,
    val titel: String,
    val grootte: Int,
    val kamers: List<Kamer>,
    val vakjes: List<Vakje>,
    val verdachten: List<Verdachte>,
) {
    /**
     * Built once at construction; if two vakjes share (rij, kolom), the later one in vakjes wins.
     */
    private val perPositie: Map<Pair<Int, Int>, Vakje> =
        vakjes.associateBy { it.rij to it.kolom }

    /**
     * Null off the plan or on a gap, so buren may return fewer than four.
     */
    fun vakjeOp(rij: Int, kolom: Int): Vakje? = perPositie[rij to kolom]

    /** Bezetbare vakjes (zitplekken), in de volgorde van [vakjes]. */
    val zitplekken: List<Vakje> get() = vakjes.filter { it.bezetbaar }

    /** Orthogonale buren van een vakje. */
    fun buren(vakje: Vakje): List<Vakje> = listOfNotNull(
        vakjeOp(vakje.rij - 1, vakje.kolom),
        vakjeOp(vakje.rij + 1, vakje.kolom),
        vakjeOp(vakje.rij, vakje.kolom - 1),
        vakjeOp(vakje.rij, vakje.kolom + 1),
    )
}

/*
 * Turns a grid array into comma-separated integers and parses that text back into an array.
 */
package nl.quaveno.games.sudoku.persistence

/** Serialiseert rooster-IntArrays als CSV. */
internal object RoosterCsv {
    fun encode(rooster: IntArray): String =
        rooster.joinToString(",")

    /**
     * Any field that is not an integer makes toInt throw a NumberFormatException.
     */
    fun decode(csv: String): IntArray =
        csv.split(",").map { it.toInt() }.toIntArray()
}

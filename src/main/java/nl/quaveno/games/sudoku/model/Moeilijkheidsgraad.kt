/*
 * Difficulty levels, each with its count of given digits for the 81-cell grid, which smaller
 * variants scale down.
 */
package nl.quaveno.games.sudoku.model

enum class Moeilijkheidsgraad(
    val aantalCijfers: Int,
    val label: String,
) {
    MAKKELIJK(40, "Makkelijk"),
    NORMAAL(32, "Normaal"),
    MOEILIJK(26, "Moeilijk"),
}

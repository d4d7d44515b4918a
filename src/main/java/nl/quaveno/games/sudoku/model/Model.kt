/*
 * Converts between row/column pairs and flat row-major cell indices, defaulting to the classic 9×9
 * grid.
 */
package nl.quaveno.games.sudoku.model

const val ROOSTER_GROOTTE = 9
const val CEL_AANTAL = ROOSTER_GROOTTE * ROOSTER_GROOTTE

/**
 * For example, row 2, column 5 in a 9-wide grid gives 2*9+5 = 23, and rijVan and kolomVan turn 23
 * back into 2 and 5.
 */
internal fun celIndex(rij: Int, kolom: Int, grootte: Int = ROOSTER_GROOTTE): Int = rij * grootte + kolom

internal fun rijVan(index: Int, grootte: Int = ROOSTER_GROOTTE): Int = index / grootte

internal fun kolomVan(index: Int, grootte: Int = ROOSTER_GROOTTE): Int = index % grootte

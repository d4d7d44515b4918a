package nl.quaveno.games.sudoku.ui

/**
 * One empty note set per cell; a negative celAantal throws.
 */
internal fun legeNotities(celAantal: Int = 81): Array<Set<Int>> =
    Array(celAantal) { emptySet() }

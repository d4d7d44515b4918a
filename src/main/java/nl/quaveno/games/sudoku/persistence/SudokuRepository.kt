/*
 * Converts between the game's domain objects and the rows handled by `dao`. A saved game is
 * written as CSV-encoded grids plus enum names, and read back by decoding the same fields. Best
 * times are inserted with the current time, and leaderboards are read per variant and difficulty.
 * Enum values are stored via `name` and restored via `valueOf`, so renaming an enum constant makes
 * existing rows throw on load.
 */
package nl.quaveno.games.sudoku.persistence

import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.model.SudokuPuzzel

/** Platte toegang tot lopende-spel en ranglijst opslag. */
internal class SudokuRepository(private val dao: SudokuDao) {

    /**
     * Returns null when `dao` holds no saved game. Otherwise it rebuilds the puzzle and the
     * player's progress from the decoded grids, and `valueOf` throws if a stored name no longer
     * matches a constant.
     */
    suspend fun laadLopendSpel(): LopendSudokuSpel? {
        val entity = dao.leesLopendSpel() ?: return null
        return LopendSudokuSpel(
            puzzel = SudokuPuzzel(
                oplossing = RoosterCsv.decode(entity.oplossingCsv),
                opgave = RoosterCsv.decode(entity.opgaveCsv),
                moeilijkheidsgraad = Moeilijkheidsgraad.valueOf(entity.moeilijkheidsgraad),
                variant = RoosterVariant.valueOf(entity.variant),
            ),
            ingevuld = RoosterCsv.decode(entity.ingevuldCsv),
            notitiesBitmask = RoosterCsv.decode(entity.notitiesCsv),
            secondenVerstreken = entity.secondenVerstreken,
        )
    }

    suspend fun bewaarLopendSpel(
        puzzel: SudokuPuzzel,
        ingevuld: IntArray,
        notitiesBitmask: IntArray,
        secondenVerstreken: Int,
    ) {
        // Each grid is encoded with `RoosterCsv.encode`, and `laadLopendSpel` reverses this field
        // by field with `decode`. Both methods must change together or a saved game reloads into
        // the wrong fields.
        dao.slaLopendSpelOp(
            LopendSudokuEntity(
                oplossingCsv = RoosterCsv.encode(puzzel.oplossing),
                opgaveCsv = RoosterCsv.encode(puzzel.opgave),
                ingevuldCsv = RoosterCsv.encode(ingevuld),
                notitiesCsv = RoosterCsv.encode(notitiesBitmask),
                secondenVerstreken = secondenVerstreken,
                moeilijkheidsgraad = puzzel.moeilijkheidsgraad.name,
                variant = puzzel.variant.name,
            ),
        )
    }

    suspend fun verwijderLopendSpel() {
        dao.wisLopendSpel()
    }

    suspend fun voegBesteTijdToe(
        variant: RoosterVariant,
        moeilijkheidsgraad: Moeilijkheidsgraad,
        spelerNaam: String,
        secondenVerstreken: Int,
    ) {
        // `datum` is set here to the current epoch milliseconds, so callers cannot pass a
        // timestamp.
        dao.voegBesteTijdToe(
            SudokuBesteTijdEntity(
                variant = variant.name,
                moeilijkheidsgraad = moeilijkheidsgraad.name,
                spelerNaam = spelerNaam,
                secondenVerstreken = secondenVerstreken,
                datum = System.currentTimeMillis(),
            ),
        )
    }

    /**
     * Entries keep the order in which `dao` returns them, because `map` does not sort. The same
     * enum names as in `voegBesteTijdToe` select the list.
     */
    suspend fun haalRanglijst(
        variant: RoosterVariant,
        moeilijkheidsgraad: Moeilijkheidsgraad,
    ): List<SudokuRanglijstEntry> =
        dao.leesRanglijst(variant.name, moeilijkheidsgraad.name).map {
            SudokuRanglijstEntry(it.spelerNaam, it.secondenVerstreken, it.datum)
        }
}

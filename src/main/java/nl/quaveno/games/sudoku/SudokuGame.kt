/*
 * Registers Sudoku as a Game and chooses which screen to show from the SudokuViewModel state.
 * EntryPoint collects uiState and shows the leaderboard when toontRanglijst is set, the choice
 * screen while there is no puzzle, and the game screen otherwise. Because the when branches are
 * checked in order, the leaderboard takes priority even while a puzzle is running.
 */
package nl.quaveno.games.sudoku

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel

import nl.quaveno.games.core.Game
import nl.quaveno.games.core.icons.SudokuIcoon
import nl.quaveno.games.sudoku.ui.SudokuKeuzeScherm
import nl.quaveno.games.sudoku.ui.SudokuRanglijstScherm
import nl.quaveno.games.sudoku.ui.SudokuScherm
import nl.quaveno.games.sudoku.ui.SudokuViewModel

/**
 * Registratie voor Sudoku.
 */
object SudokuGame : Game {

    override val id = "sudoku"
    override val naam = "Sudoku"
    override val categorie = "Puzzels"
    override val beschikbaar = true

    @Composable
    override fun Icoon(
        modifier: Modifier,
        kleur: Color
    ) {
        SudokuIcoon(
            modifier = modifier,
            kleur = kleur
        )
    }

    @Composable
    override fun EntryPoint(
        terugNaarStart: () -> Unit
    ) {
        // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
        // state survives recomposition and configuration changes.
        val viewmodel: SudokuViewModel = viewModel()
        val ui by viewmodel.uiState.collectAsState()

        when {

            // Checked first so the leaderboard covers a running game. Hiding it returns to
            // whichever screen the puzzle state selects.
            ui.toontRanglijst -> {
                SudokuRanglijstScherm(
                    ranglijst = ui.ranglijst,
                    onTerug = viewmodel::verbergRanglijst
                )
            }

            ui.puzzel == null -> {
                // Also shown while a puzzle is being generated, with bezigMetLaden passed on as
                // isGenerating.
                SudokuKeuzeScherm(
                    isGenerating = ui.bezigMetLaden,
                    opGekozen = viewmodel::nieuwSpel,
                    onRanglijst = viewmodel::toonRanglijst,
                    terug = terugNaarStart
                )
            }

            else -> {
                SudokuScherm(
                    state = ui,
                    viewModel = viewmodel,
                    terugNaarStart = terugNaarStart
                )
            }
        }
    }
}

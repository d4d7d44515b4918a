/*
 * Drives a single Sudoku game. Each player action reads the current state, pushes an undo
 * snapshot, builds fresh arrays and passes them to werkBij. werkBij revalidates the grid and
 * publishes it. It then either saves the progress or, once the puzzle is solved, records the time
 * and deletes the saved game. A one-second ticker coroutine counts the play time. Load, new game
 * and restart start it. Solving, returning to the menu and clearing stop it. Saved games store
 * notes as per-cell bitmasks, which are converted on load and on save.
 */
package nl.quaveno.games.sudoku.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.quaveno.games.core.SpelerNaamVoorkeur
import nl.quaveno.games.sudoku.model.CEL_AANTAL
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.model.SudokuPuzzel
import nl.quaveno.games.sudoku.model.celIndex
import nl.quaveno.games.sudoku.model.kolomVan
import nl.quaveno.games.sudoku.model.rijVan
import nl.quaveno.games.sudoku.persistence.SudokuDatabase
import nl.quaveno.games.sudoku.persistence.SudokuRepository
import nl.quaveno.games.sudoku.regels.Generator
import nl.quaveno.games.sudoku.regels.Validator

/**
 * Cells are later replaced with new sets, never mutated in place, so sharing the empty set across
 * cells does no harm.
 */
internal fun legeNotities(celAantal: Int = CEL_AANTAL): Array<Set<Int>> =
    Array(celAantal) { emptySet() }

/**
 * ViewModel van het Sudoku-spel. Houdt de hele toestand in één [SudokuUiState] en
 * verzorgt het opslaan/hervatten via [SudokuRepository].
 */
class SudokuViewModel(application: Application) : AndroidViewModel(application) {

    private val repository =
        SudokuRepository(SudokuDatabase.getInstance(application).dao())

    private val _uiState = MutableStateFlow(SudokuUiState())
    val uiState: StateFlow<SudokuUiState> = _uiState.asStateFlow()

    /** Eerdere toestanden voor "ongedaan" (begrensd tot 50). */
    private val ongedaanStapel = ArrayDeque<Snapshot>()
    /**
     * Holds the running stopwatch so that a new start can cancel it; null when no stopwatch runs.
     */
    private var tikkerJob: Job? = null

    /**
     * Restores any saved game. Conflicts and the solved flag are recomputed from the grid rather
     * than read from storage.
     */
    init {
        viewModelScope.launch {
            val lopend = repository.laadLopendSpel()
            _uiState.update {
                if (lopend != null) {
                    it.copy(
                        bezigMetLaden = false,
                        puzzel = lopend.puzzel,
                        ingevuld = lopend.ingevuld,
                        notities = bitmaskNaarNotities(lopend.notitiesBitmask),
                        conflicterendeCellen = Validator.conflicterendeCellen(
                            lopend.ingevuld, lopend.puzzel.variant.grootte,
                            lopend.puzzel.variant.boxHoogte, lopend.puzzel.variant.boxBreedte
                        ),
                        opgelost = Validator.isOpgelost(
                            lopend.ingevuld, lopend.puzzel.variant.grootte,
                            lopend.puzzel.variant.boxHoogte, lopend.puzzel.variant.boxBreedte
                        ),
                        secondenVerstreken = lopend.secondenVerstreken
                    )
                } else {
                    // Without a saved game, puzzel stays null and only the loading flag clears.
                    it.copy(bezigMetLaden = false)
                }
            }
            // The clock resumes only for an unsolved saved game.
            if (lopend != null && !Validator.isOpgelost(
                    lopend.ingevuld, lopend.puzzel.variant.grootte,
                    lopend.puzzel.variant.boxHoogte, lopend.puzzel.variant.boxBreedte
                )
            ) {
                startTikker()
            }
        }
    }

    // ---- Levenscyclus van een spel ----

    fun nieuwSpel(moeilijkheidsgraad: Moeilijkheidsgraad, variant: RoosterVariant = RoosterVariant.KLASSIEK) {
        // Set before generation starts, so the loading state shows at once.
        _uiState.update { it.copy(bezigMetLaden = true) }
        viewModelScope.launch {
            // Genereren loopt op de achtergrond.
            val puzzel = withContext(Dispatchers.Default) {
                // Generation runs on the Default dispatcher to keep the main thread free.
                Generator.genereer(moeilijkheidsgraad, variant = variant)
            }
            // The working grid starts as a copy of the givens, so edits never touch opgave.
            val ingevuld = puzzel.opgave.copyOf()
            ongedaanStapel.clear()
            // A zero mask per cell means no notes. The game is saved before the new state is
            // published.
            repository.bewaarLopendSpel(puzzel, ingevuld, IntArray(variant.celAantal), 0)
            _uiState.update {
                it.copy(
                    bezigMetLaden = false,
                    puzzel = puzzel,
                    ingevuld = ingevuld,
                    notities = legeNotities(variant.celAantal),
                    geselecteerdeCel = null,
                    conflicterendeCellen = emptySet(),
                    opgelost = false,
                    notitieModus = false,
                    secondenVerstreken = 0,
                    kanOngedaanMaken = false
                )
            }
            // startTikker cancels any clock still running from the previous game.
            startTikker()
        }
    }

    /** Wist alle ingevulde cijfers en notities en start de stopwatch opnieuw (dezelfde puzzel). */
    fun herstart() {
        // Without a puzzle there is nothing to restart.
        val puzzel = _uiState.value.puzzel ?: return
        ongedaanStapel.clear()
        val opnieuwIngevuld = puzzel.opgave.copyOf()
        val opnieuwNotities = legeNotities(puzzel.variant.celAantal)
        _uiState.update {
            it.copy(
                ingevuld = opnieuwIngevuld,
                notities = opnieuwNotities,
                geselecteerdeCel = null,
                conflicterendeCellen = emptySet(),
                opgelost = false,
                secondenVerstreken = 0,
                kanOngedaanMaken = false
            )
        }
        // The clock restarts from zero even if the puzzle was already solved.
        startTikker()
        viewModelScope.launch {
            repository.bewaarLopendSpel(puzzel, opnieuwIngevuld, IntArray(puzzel.variant.celAantal), 0)
        }
    }

    fun selecteerCel(index: Int) {
        // The index must lie inside the grid; opgave is indexed directly.
        val puzzel = _uiState.value.puzzel ?: return
        // Alleen lege cellen zijn selecteerbaar (opgegeven cijfers staan al vast).
        if (puzzel.opgave[index] != 0) return
        _uiState.update { it.copy(geselecteerdeCel = index) }
    }

    fun schakelNotitieModus() {
        _uiState.update { it.copy(notitieModus = !it.notitieModus) }
    }

    // ---- Invoer ----

    fun voerGetalIn(cijfer: Int) {
        // Once the puzzle is solved, all input is ignored.
        if (_uiState.value.opgelost) return
        val state = _uiState.value
        val index = state.geselecteerdeCel ?: return
        val puzzel = state.puzzel ?: return
        if (puzzel.opgave[index] != 0) return

        // The snapshot is taken before any change, so undo restores exactly the previous grid and
        // notes.
        ongedaanOpslaan(state)

        // This is a shallow copy, but the sets are immutable and only ever replaced by index, so
        // the snapshot is unaffected.
        val nieuweNotities = state.notities.copyOf()
        if (state.notitieModus) {
            val huidig = nieuweNotities[index]
            // Toggles the digit: notes {2,5} with digit 5 become {2}, and with digit 7 become
            // {2,5,7}.
            nieuweNotities[index] = if (cijfer in huidig) huidig - cijfer else huidig + cijfer
            werkBij(puzzel, state.ingevuld, nieuweNotities)
        } else {
            val nieuwIngevuld = state.ingevuld.copyOf()
            // Overwrites any earlier digit without comparing it to the solution; wrong entries
            // only show up as conflicts.
            nieuwIngevuld[index] = cijfer
            nieuweNotities[index] = emptySet() // zodra een cijfer staat, gaan de kandidaten weg
            // Eveneens uit de notities van peers wissen.
            wisKandidaatBijPeers(nieuweNotities, index, cijfer, puzzel.variant)
            werkBij(puzzel, nieuwIngevuld, nieuweNotities)
        }
    }

    fun wisCel() {
        if (_uiState.value.opgelost) return
        val state = _uiState.value
        val index = state.geselecteerdeCel ?: return
        val puzzel = state.puzzel ?: return
        if (puzzel.opgave[index] != 0) return
        // When there is nothing to clear, it returns before pushing an undo step, so no-op entries
        // never fill the history.
        if (state.ingevuld[index] == 0 && state.notities[index].isEmpty()) return

        ongedaanOpslaan(state)
        val nieuwIngevuld = state.ingevuld.copyOf()
        nieuwIngevuld[index] = 0
        val nieuweNotities = state.notities.copyOf()
        nieuweNotities[index] = emptySet()
        werkBij(puzzel, nieuwIngevuld, nieuweNotities)
    }

    /** Vult de geselecteerde (of eerste lege) cel met het juiste cijfer. */
    fun gebruikHint() {
        if (_uiState.value.opgelost) return
        val state = _uiState.value
        val puzzel = state.puzzel ?: return
        var index = state.geselecteerdeCel
        // With no selection, or a given selected, it uses the first cell that is empty in both
        // opgave and ingevuld. If no such cell exists, nothing happens. A selected editable cell
        // that already holds a digit is overwritten with the correct one.
        if (index == null || puzzel.opgave[index] != 0) {
            index = (0 until puzzel.variant.celAantal).firstOrNull {
                puzzel.opgave[it] == 0 && state.ingevuld[it] == 0
            } ?: return
        }
        ongedaanOpslaan(state)
        val juist = puzzel.oplossing[index]
        val nieuwIngevuld = state.ingevuld.copyOf()
        nieuwIngevuld[index] = juist
        val nieuweNotities = state.notities.copyOf()
        nieuweNotities[index] = emptySet()
        wisKandidaatBijPeers(nieuweNotities, index, juist, puzzel.variant)
        werkBij(puzzel, nieuwIngevuld, nieuweNotities)
        // Applied after werkBij, so the selection moves to the hinted cell.
        _uiState.update { it.copy(geselecteerdeCel = index) }
    }

    fun ongedaanMaken() {
        if (_uiState.value.opgelost) return
        val vorige = ongedaanStapel.removeLastOrNull() ?: return
        val puzzel = _uiState.value.puzzel ?: return
        // werkBij sets this flag again from the same stack. Undo pushes no snapshot, so an undone
        // step cannot be redone.
        _uiState.update { it.copy(kanOngedaanMaken = ongedaanStapel.isNotEmpty()) }
        // Going through werkBij recomputes conflicts and saves the restored grid.
        werkBij(puzzel, vorige.ingevuld, vorige.notities)
    }

    // ---- Ranglijst ----

    fun toonRanglijst() {
        // The flag is set first so the leaderboard opens immediately; its data arrives afterwards.
        _uiState.update { it.copy(toontRanglijst = true) }
        viewModelScope.launch {
            // Every pair of variant and difficulty is queried, and the complete map replaces the
            // previous one.
            val alle = RoosterVariant.entries.associateWith { v ->
                Moeilijkheidsgraad.entries.associateWith { mg -> repository.haalRanglijst(v, mg) }
            }
            _uiState.update { it.copy(ranglijst = alle) }
        }
    }

    fun verbergRanglijst() {
        _uiState.update { it.copy(toontRanglijst = false) }
    }

    /** Terug naar het keuzescherm; wist het lopende spel. */
    fun terugNaarKeuze() {
        // Stopped first; otherwise the ticker would keep incrementing the fresh state.
        stopTikker()
        ongedaanStapel.clear()
        // The deletion runs asynchronously, while the state reset below happens immediately.
        viewModelScope.launch { repository.verwijderLopendSpel() }
        // A fresh state replaces puzzel and all progress, with bezigMetLaden false.
        _uiState.value = SudokuUiState(bezigMetLaden = false)
    }

    // ---- Interne hulpmethoden ----

    private data class Snapshot(val ingevuld: IntArray, val notities: Array<Set<Int>>)

    /**
     * The stack is bounded at 50: the 51st push drops the oldest snapshot.
     */
    private fun ongedaanOpslaan(state: SudokuUiState) {
        ongedaanStapel.addLast(Snapshot(state.ingevuld.copyOf(), state.notities.copyOf()))
        if (ongedaanStapel.size > 50) ongedaanStapel.removeFirst()
    }

    /**
     * Wist [cijfer] uit de notities van alle peers van [cel] (dezelfde rij, kolom
     * en box).
     */
    private fun wisKandidaatBijPeers(
        notities: Array<Set<Int>>,
        cel: Int,
        cijfer: Int,
        variant: RoosterVariant
    ) {
        // Collects the row, the column and the box of the cell into one set, so that shared cells
        // appear only once.
        val g = variant.grootte
        val rij = rijVan(cel, g); val kolom = kolomVan(cel, g)
        // Top-left corner of the box. With 3×3 boxes, the cell at row 4, column 7 gives (3, 6).
        val box = (rij / variant.boxHoogte) * variant.boxHoogte to (kolom / variant.boxBreedte) * variant.boxBreedte
        val peers = mutableSetOf<Int>()
        for (x in 0 until g) {
            peers += celIndex(rij, x, g)
            peers += celIndex(x, kolom, g)
        }
        for (dr in 0 until variant.boxHoogte) for (dk in 0 until variant.boxBreedte) {
            peers += celIndex(box.first + dr, box.second + dk, g)
        }
        // The cell itself is excluded; callers clear its notes separately.
        peers -= cel
        // Modifies the passed array in place by replacing sets; callers always pass their own
        // copy.
        for (p in peers) if (cijfer in notities[p]) notities[p] = (notities[p] - cijfer)
    }

    /**
     * The single commit point for grid changes. Undo, input, clearing and hints all end here.
     */
    private fun werkBij(puzzel: SudokuPuzzel, ingevuld: IntArray, notities: Array<Set<Int>>) {
        val opgelost = Validator.isOpgelost(ingevuld, puzzel.variant.grootte, puzzel.variant.boxHoogte, puzzel.variant.boxBreedte)
        _uiState.update {
            it.copy(
                ingevuld = ingevuld,
                notities = notities,
                conflicterendeCellen = Validator.conflicterendeCellen(ingevuld, puzzel.variant.grootte, puzzel.variant.boxHoogte, puzzel.variant.boxBreedte),
                opgelost = opgelost,
                kanOngedaanMaken = ongedaanStapel.isNotEmpty()
            )
        }
        if (opgelost) {
            stopTikker()
            // Read after the ticker stops, so this is the final time.
            val seconden = _uiState.value.secondenVerstreken
            // Falls back to "Speler" when no player name is stored.
            val naam = SpelerNaamVoorkeur.lees(getApplication<Application>()) ?: "Speler"
            viewModelScope.launch {
                repository.voegBesteTijdToe(puzzel.variant, puzzel.moeilijkheidsgraad, naam, seconden)
                // The game is deleted only after the best time has been stored.
                repository.verwijderLopendSpel() // opgelost; niets meer te hervatten
            }
        } else {
            viewModelScope.launch {
                // Saves the current seconds together with the notes, encoded as bitmasks.
                repository.bewaarLopendSpel(puzzel, ingevuld, notitiesNaarBitmask(notities), _uiState.value.secondenVerstreken)
            }
        }
    }

    /**
     * Cancelling first guarantees that at most one ticker counts. Each loop waits one second and
     * then adds one.
     */
    private fun startTikker() {
        tikkerJob?.cancel()
        tikkerJob = viewModelScope.launch {
            while (true) {
                delay(1000)
                _uiState.update { it.copy(secondenVerstreken = it.secondenVerstreken + 1) }
            }
        }
    }

    private fun stopTikker() {
        tikkerJob?.cancel()
        tikkerJob = null
    }

    /**
     * Ends the clock when the ViewModel is cleared.
     */
    override fun onCleared() {
        stopTikker()
    }

    // ---- Notities <-> bitmask ----

    private fun notitiesNaarBitmask(notities: Array<Set<Int>>): IntArray = IntArray(notities.size) { idx ->
        var mask = 0
        // Bit n marks candidate n. For example, {1,4} gives 2 + 16 = 18, and bit 0 stays unused.
        for (cijfer in notities[idx]) mask = mask or (1 shl cijfer)
        mask
    }

    /**
     * Only bits 1 through 9 are read, so 18 decodes back to {1,4}.
     */
    private fun bitmaskNaarNotities(bitmask: IntArray): Array<Set<Int>> = Array(bitmask.size) { idx ->
        (1..9).filterTo(mutableSetOf()) { (bitmask[idx] shr it) and 1 == 1 }
    }
}

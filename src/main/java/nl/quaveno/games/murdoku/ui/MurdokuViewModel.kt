package nl.quaveno.games.murdoku.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.SpelStatus
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.persistence.MurdokuDatabase
import nl.quaveno.games.murdoku.persistence.MurdokuRepository
import nl.quaveno.games.murdoku.persistence.PuzzelMeta
import nl.quaveno.games.murdoku.persistence.PuzzelRegister
import nl.quaveno.games.murdoku.regels.HintGenerator
import nl.quaveno.games.murdoku.regels.Oplossing
import nl.quaveno.games.murdoku.regels.ZaakOpgelost

/**
 * View-model voor het Murdoku-spel. Bewaart de UI-state als immutable snapshot
 * en persisteert voortgang via [MurdokuRepository].
 */
class MurdokuViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = MurdokuRepository(MurdokuDatabase.getInstance(application).dao())

    private val _uiState = MutableStateFlow(MurdokuUiState())
    val uiState: StateFlow<MurdokuUiState> = _uiState.asStateFlow()

    private var timerJob: Job? = null

    /** Laadt de puzzel van de gegeven [meta] en herstelt eventuele voortgang. */
    fun laadPuzzel(meta: PuzzelMeta) {
        // Stopping first keeps the previous puzzle's timer from ticking and saving while the new
        // one loads.
        stopTimer()
        val puzzel = try {
            PuzzelRegister.laad(getApplication<Application>(), meta)
        } catch (e: Exception) {
            // With no puzzle in state, startTimer and bewaarVoortgang both return early, so a
            // failed load saves nothing and starts no timer.
            _uiState.value = MurdokuUiState()
            return
        }
        viewModelScope.launch {
            val status = repository.laadVoortgang(puzzel.id)
            // The state is replaced only after the saved progress is read, so every field comes
            // from the save or from its default for a new game.
            _uiState.value = MurdokuUiState(
                puzzel = puzzel,
                plaatsingen = status?.plaatsingen ?: emptyMap(),
                kruisjes = status?.kruisjes ?: emptySet(),
                potloodPerVakje = status?.potloodPerVakje ?: emptyMap(),
                verstrekenSeconden = status?.verstrekenSeconden ?: 0,
            )
            // The timer starts only after the puzzle is in state, because startTimer returns early
            // when no puzzle is set. It then counts on from the restored seconds.
            startTimer()
        }
    }

    /** Selecteert een verdachte voor plaatsing; opnieuw tikken deselecteert. */
    fun selecteerVerdachte(verdachteId: String) {
        _uiState.update {
            it.copy(
                geselecteerdeVerdachteId = if (it.geselecteerdeVerdachteId == verdachteId) {
                    null
                } else {
                    verdachteId
                }
            )
        }
    }

    /** Schakelt de potloodmodus aan of uit. */
    fun togglePotloodModus() {
        _uiState.update { it.copy(potloodModusAan = !it.potloodModusAan) }
    }

    /** Tikt een potloodnotitie aan voor de geselecteerde verdachte op [vakje]. */
    fun tikPotlood(vakje: Vakje) {
        val verdachteId = _uiState.value.geselecteerdeVerdachteId ?: return
        if (!vakje.bezetbaar) return
        // No pencil notes go on a cell that already holds a confirmed placement.
        if (_uiState.value.plaatsingen.values.any { it == vakje }) return
        _uiState.update {
            val sleutel = vakje.rij to vakje.kolom
            val huidige = it.potloodPerVakje[sleutel] ?: emptySet()
            val nieuw = if (verdachteId in huidige) huidige - verdachteId else huidige + verdachteId
            it.copy(
                potloodPerVakje = if (nieuw.isEmpty()) {
                    it.potloodPerVakje - sleutel
                } else {
                    it.potloodPerVakje + (sleutel to nieuw)
                }
            )
        }
        bewaarVoortgang()
    }

    /** Bevestigt de geselecteerde verdachte op [vakje] (overschrijft een eventueel bestaande plaatsing). */
    fun bevestigPlaatsing(vakje: Vakje) {
        val verdachteId = _uiState.value.geselecteerdeVerdachteId ?: return
        if (!vakje.bezetbaar) return
        // Voorkom dat een andere verdachte op hetzelfde vakje wordt gezet
        if (_uiState.value.plaatsingen.values.any { it == vakje }) return
        _uiState.update {
            it.copy(
                geselecteerdeVerdachteId = null,
                plaatsingen = it.plaatsingen + (verdachteId to vakje),
                // Een verdacht vakje mag niet tegelijk uitgesloten zijn
                kruisjes = it.kruisjes - (vakje.rij to vakje.kolom),
                // Een bevestigde naam hoeft niet meer als potlood genoteerd
                potloodPerVakje = it.potloodPerVakje.mapValues { (_, namen) -> namen - verdachteId }
                    .filterValues { namen -> namen.isNotEmpty() },
                // De bevinding is veranderd -> oude hint ongeldig maken
                actieveHints = emptyList(),
                hintIndex = 0,
                // Uitslag van vorige inlevering is verouderd zodra de bevinding wijzigt
                aantalJuist = null,
                // Laatst bevestigde verdachte
                laatstBevestigdeVerdachteId = verdachteId,
            )
        }
        bewaarVoortgang()
    }

    /** Verwijdert een plaatsing. */
    fun verwijderPlaatsing(verdachteId: String) {
        _uiState.update {
            it.copy(
                plaatsingen = it.plaatsingen - verdachteId,
                actieveHints = emptyList(),
                hintIndex = 0,
                aantalJuist = null,
                laatstBevestigdeVerdachteId = null,
            )
        }
        bewaarVoortgang()
    }

    /**
     * Zet of verwijdert een X op [vakje]. Geen X wanneer op dat vakje al een
     * bevestigde plaatsing ligt.
     */
    fun zetKruisje(vakje: Vakje) {
        if (!vakje.bezetbaar) return
        if (_uiState.value.plaatsingen.values.any { it == vakje }) return
        _uiState.update {
            val sleutel = vakje.rij to vakje.kolom
            it.copy(
                kruisjes = if (sleutel in it.kruisjes) it.kruisjes - sleutel else it.kruisjes + sleutel,
                // Een bevinding is veranderd -> oude uitslag ongeldig
                aantalJuist = null,
            )
        }
        bewaarVoortgang()
    }

    /** Wist alle kruisjes. */
    fun wisAlleKruisjes() {
        _uiState.update { it.copy(kruisjes = emptySet()) }
        bewaarVoortgang()
    }

    /** Toont de eerste hint, of de volgende hint als er al hints actief zijn. */
    fun toonVolgendeHint() {
        val s = _uiState.value
        val puzzel = s.puzzel ?: return
        val leeg = s.actieveHints.isEmpty()
        // Hints are generated only when none are active. Changing a placement clears them, so the
        // next request builds them from the new placements.
        val hints = s.actieveHints.ifEmpty { HintGenerator.hints(puzzel, s.plaatsingen) }
        if (hints.isEmpty()) return
        _uiState.update {
            it.copy(
                actieveHints = hints,
                hintIndex = if (leeg) 0 else (it.hintIndex + 1).coerceAtMost(hints.size - 1),
            )
        }
    }

    /** Toont de vorige hint binnen de actieve hints. */
    fun toonVorigeHint() {
        // The index never drops below 0, and the active hints are kept.
        _uiState.update { it.copy(hintIndex = (it.hintIndex - 1).coerceAtLeast(0)) }
    }

    /** Dient de oplossing in zodra alle verdachten geplaatst zijn. */
    fun dienIn() {
        val s = _uiState.value
        val puzzel = s.puzzel ?: return
        // This compares the number of placed suspects with the number of suspects, so submission
        // needs every suspect placed.
        if (s.plaatsingen.size != puzzel.verdachten.size) return
        if (Oplossing.verifieerVolledigeOplossing(puzzel, s.plaatsingen)) {
            // When bepaal returns null, nothing changes and the timer keeps running.
            val opgelost = Oplossing.bepaal(puzzel) ?: return
            stopTimer()
            _uiState.update { it.copy(zaakOpgelost = opgelost, aantalJuist = null) }
            viewModelScope.launch {
                // This stores the seconds from the snapshot taken before the timer was stopped.
                repository.markeerOpgelost(puzzel.id, s.verstrekenSeconden)
            }
        } else {
            // Niet alles klopt: tel hoeveel verdachten op de juiste plek staan
            val juist = Oplossing.bepaal(puzzel)?.plaatsingen?.count { (verdachte, vakje) ->
                s.plaatsingen[verdachte] == vakje
            } ?: 0
            _uiState.update { it.copy(aantalJuist = juist) }
        }
    }

    /** Wist de huidige voortgang en start een nieuw potje van dezelfde zaak. */
    fun opnieuwSpelen() {
        val puzzel = _uiState.value.puzzel ?: return
        // A fresh state keeps only the puzzle. This resets the seconds to 0 and clears the solved
        // flag, so startTimer will run again.
        _uiState.value = MurdokuUiState(puzzel = puzzel)
        viewModelScope.launch {
            // Vervang de opgeslagen voortgang door een lege.
            repository.bewaarVoortgang(SpelStatus(puzzel.id))
        }
        startTimer()
    }

    private fun startTimer() {
        // There is no timer without a puzzle or after the case is solved. Any earlier job is
        // cancelled so that only one loop ticks.
        if (_uiState.value.puzzel == null || _uiState.value.zaakOpgelost != null) return
        timerJob?.cancel()
        timerJob = viewModelScope.launch {
            while (isActive) {
                delay(1_000)
                _uiState.update { it.copy(verstrekenSeconden = it.verstrekenSeconden + 1) }
                // Progress is saved on every one-second tick.
                bewaarVoortgang()
            }
        }
    }

    private fun stopTimer() {
        timerJob?.cancel()
        timerJob = null
    }

    override fun onCleared() {
        super.onCleared()
        stopTimer()
    }

    private fun bewaarVoortgang() {
        // The snapshot is taken before launching, so the save writes the state as it was at this
        // call, not at some later moment.
        val s = _uiState.value
        val puzzel = s.puzzel ?: return
        viewModelScope.launch {
            repository.bewaarVoortgang(
                SpelStatus(
                    puzzel.id,
                    plaatsingen = s.plaatsingen,
                    kruisjes = s.kruisjes,
                    potloodPerVakje = s.potloodPerVakje,
                    verstrekenSeconden = s.verstrekenSeconden,
                )
            )
        }
    }
}

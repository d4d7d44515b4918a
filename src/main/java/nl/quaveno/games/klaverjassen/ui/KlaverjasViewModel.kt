package nl.quaveno.games.klaverjassen.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.core.SpelerNaamVoorkeur
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.ai.BotController
import nl.quaveno.games.klaverjas.ai.BotProfiel
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.spel.KlaverjasEngine
import nl.quaveno.games.klaverjassen.logging.LogBestand
import nl.quaveno.games.klaverjassen.logging.SpelLogRegister
import nl.quaveno.games.klaverjassen.persistence.KlaverjasDatabase
import nl.quaveno.games.klaverjassen.persistence.KlaverjasRepository
import nl.quaveno.games.klaverjassen.persistence.PotjeGeschiedenisEntity

/** Standaard naam voor de menselijke speler. */
private const val STANDAARD_SPELER_NAAM = "Joris"

/** Namen waaruit spelernamen gekozen worden. */
private val NAMEN_POOL = listOf(STANDAARD_SPELER_NAAM, "Femke", "Bram", "Noor", "Daan", "Sanne", "Ruben", "Lotte")

class KlaverjasViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = KlaverjasRepository(KlaverjasDatabase.getInstance(application).dao())
    private val mensController = MensController()

    private val _uiState = MutableStateFlow(KlaverjasUiState())
    val uiState: StateFlow<KlaverjasUiState> = _uiState.asStateFlow()

    private val _geschiedenis = MutableStateFlow<List<PotjeGeschiedenisEntity>>(emptyList())
    val geschiedenis: StateFlow<List<PotjeGeschiedenisEntity>> = _geschiedenis.asStateFlow()

    private var rondeJob: Job? = null
    private var deler: Speler = Speler.ZUID
    private var linksVanDeler: Speler = Speler.WEST

    init {
        viewModelScope.launch {
            // A null request means no input is needed: wachtOpMens is false and the list is
            // empty.
            mensController.verzoek.collect { verzoek ->
                _uiState.update { it.copy(wachtOpMens = verzoek != null, legaleZettenVoorMens = verzoek ?: emptyList()) }
            }
        }
        viewModelScope.launch {
            mensController.biedVerzoek.collect { biedVerzoek ->
                _uiState.update { it.copy(biedVerzoek = biedVerzoek) }
            }
        }
        viewModelScope.launch {
            val opgeslagenNaam = SpelerNaamVoorkeur.lees(application)
            // With a saved potje the name prompt is skipped and the game resumes under the stored
            // name.
            if (repository.laadLopendPotje() != null) {
                bevestigSpelerNaam(opgeslagenNaam ?: "Speler")
            } else {
                _uiState.update { it.copy(vraagtSpelerNaam = true, voorgesteldeSpelerNaam = opgeslagenNaam ?: "Speler") }
            }
        }
    }

    private fun logMap(): File = getApplication<Application>().filesDir

    fun laadGeschiedenis() {
        viewModelScope.launch {
            _geschiedenis.value = repository.geschiedenis()
        }
    }

    fun bevestigSpelerNaam(naam: String) {
        // A blank or whitespace-only name becomes "Speler".
        val opgeschoond = naam.trim().ifBlank { "Speler" }
        SpelerNaamVoorkeur.schrijf(getApplication<Application>(), opgeschoond)
        val verzakenToegestaan = SpelInstellingen.verzakenToegestaan(getApplication<Application>())
        val botNamen = loteBotNamen(opgeschoond)
        _uiState.update {
            it.copy(
                botNamen = botNamen,
                vraagtSpelerNaam = false,
                verzakenToegestaan = verzakenToegestaan
            )
        }
        // ZUID is always the human player. The other three seats get the drawn bot names.
        val spelerNamen = mapOf(Speler.ZUID to opgeschoond) + botNamen
        viewModelScope.launch {
            val opgeslagen = repository.laadLopendPotje()
            if (opgeslagen != null) {
                val herstelbaar = LogBestand.lees(logMap())
                // Without a readable log file, a fresh log is started and the file cleared, so the
                // log does not hold rounds from another potje.
                if (herstelbaar != null) {
                    SpelLogRegister.herstel(herstelbaar, opgeslagen.rondeNummer)
                } else {
                    SpelLogRegister.nieuwPotje(spelerNamen)
                    LogBestand.wis(logMap())
                }
                _uiState.update {
                    it.copy(
                        spelState = opgeslagen.state,
                        rondeNummer = opgeslagen.rondeNummer,
                        standWij = opgeslagen.standWij,
                        standZij = opgeslagen.standZij
                    )
                }
            } else {
                SpelLogRegister.nieuwPotje(spelerNamen)
                LogBestand.wis(logMap())
            }
            speelVolgendeRonde()
        }
    }

    private fun speelVolgendeRonde() {
        // Cancel any running round first so two engines never drive the same human controller and
        // state at once.
        rondeJob?.cancel()
        // Reset so the first candidate colour reported in the new round always counts as new and
        // clears gepastDoor.
        laatsteKandidaatVoorGepast = null
        _uiState.update { it.copy(
            deler = deler,
            gepastDoor = emptySet(),
            kandidaatTroef = null,
            herdeeld = false,
            spelState = null
        ) }
        // Local to this round: the first onDelen call reports false, and every later deal in the
        // same round reports true.
        var eersteDelingGehad = false

        rondeJob = viewModelScope.launch {
            val botProfiel = BotProfiel.vanNaam(SpelInstellingen.botProfielNaam(getApplication<Application>()))
            val controllers = mapOf(
                Speler.ZUID to mensController,
                Speler.WEST to BotController(Speler.WEST, botProfiel),
                Speler.NOORD to BotController(Speler.NOORD, botProfiel),
                Speler.OOST to BotController(Speler.OOST, botProfiel)
            )
            val engine = KlaverjasEngine(
                controllers = controllers,
                opStateVerandering = { state ->
                    _uiState.update { it.copy(spelState = state, handTijdensBieden = null, kandidaatTroef = null) }
                },
                opHandenGedeeld = { handen ->
                    val herdeeld = eersteDelingGehad
                    eersteDelingGehad = true
                    _uiState.update { it.copy(handTijdensBieden = handen, gepastDoor = emptySet(), herdeeld = herdeeld) }
                },
                opBodBeslist = { speler, kleur, beslissing ->
                    if (laatsteKandidaatVoorGepast != kleur) {
                        laatsteKandidaatVoorGepast = kleur
                        _uiState.update { it.copy(gepastDoor = emptySet(), kandidaatTroef = kleur) }
                    }
                    if (beslissing == BiedBeslissing.PASSEN) {
                        _uiState.update { it.copy(gepastDoor = it.gepastDoor + speler) }
                    }
                },
                opRondeGelogd = { log ->
                    SpelLogRegister.voegRondeToe(log)
                    withContext(Dispatchers.IO) {
                        // The full potje log is written after every round, so a restore from a
                        // saved potje can pick it up again.
                        LogBestand.schrijf(logMap(), SpelLogRegister.huidigPotjeLog())
                    }
                }
            )
            val uitslag = engine.speelRonde(_uiState.value.rondeNummer, linksVanDeler)
            val nieuweStandWij = _uiState.value.standWij + uitslag.wijPunten
            val nieuweStandZij = _uiState.value.standZij + uitslag.zijPunten
            val volgendeRonde = _uiState.value.rondeNummer + 1
            // A potje has 16 rounds. After round 16, volgendeRonde is 17, so the potje ends.
            val potjeAfgelopen = volgendeRonde > 16

            _uiState.update {
                it.copy(
                    rondeNummer = volgendeRonde,
                    standWij = nieuweStandWij,
                    standZij = nieuweStandZij,
                    laatsteRondeUitslag = uitslag,
                    toontRondeUitslag = !potjeAfgelopen,
                    potjeAfgerond = potjeAfgelopen,
                    wachtOpMens = false
                )
            }

            // Dealer and first player advance together, keeping the same offset between them as
            // their starting values (ZUID and WEST).
            linksVanDeler = linksVanDeler.volgende()
            deler = deler.volgende()

            if (potjeAfgelopen) {
                repository.rondPotjeAf(nieuweStandWij, nieuweStandZij)
            } else {
                // A running potje is only saved when a game state is present. Otherwise nothing is
                // persisted for this round.
                _uiState.value.spelState?.let {
                    repository.bewaarLopendPotje(it, volgendeRonde, nieuweStandWij, nieuweStandZij)
                }
            }
        }
    }

    fun bevestigRondeUitslag() {
        // Clear the round flag before the next round starts.
        _uiState.update { it.copy(toontRondeUitslag = false) }
        speelVolgendeRonde()
    }

    fun startNieuwPotje() {
        rondeJob?.cancel()
        val opgeslagenNaam = SpelerNaamVoorkeur.lees(getApplication<Application>())
        // Replaces the whole UI state, clearing scores and round number and prompting for a name
        // again.
        _uiState.value = KlaverjasUiState(vraagtSpelerNaam = true, voorgesteldeSpelerNaam = opgeslagenNaam ?: "Speler")
        linksVanDeler = Speler.WEST
        deler = Speler.ZUID
        viewModelScope.launch {
            // Removing the saved potje and its log keeps the next start from resuming the old
            // game.
            repository.verwijderLopendPotje()
            LogBestand.wis(logMap())
        }
    }

    // Laatst gemelde kandidaatkleur; bij een nieuwe kleur wordt gepastDoor geleegd.
    private var laatsteKandidaatVoorGepast: Kleur? = null

    private fun loteBotNamen(spelerNaam: String): Map<Speler, String> {
        // Leaving out the human's name prevents a duplicate name at the table. NAMEN_POOL must
        // keep at least three entries after that removal, or the indexing below throws.
        val beschikbare = (NAMEN_POOL - spelerNaam).shuffled()
        return mapOf(
            Speler.WEST to beschikbare[0],
            Speler.NOORD to beschikbare[1],
            Speler.OOST to beschikbare[2]
        )
    }

    fun speelKaart(kaart: Card) {
        mensController.speelKaart(kaart)
    }

    fun beslisBod(beslissing: BiedBeslissing) {
        mensController.beslisBod(beslissing)
    }
}

/*
 * Holds the state of one card game for the screen as a StateFlow and keeps settings, attempts and
 * completed missions in SharedPreferences. Human actions go through `mensActie`: a check against
 * the current phase and turn, then `CrewEngine`, then `publiceer`. After each action, `botsVerder`
 * runs the bot turns in a coroutine until the human is to move again. `botTaak` and `botGeneratie`
 * are shared by `start`, `naarKeuze` and `botsVerder`. Actions do nothing until `start` has put a
 * game in the state.
 */
package nl.quaveno.games.crew.ui

import android.app.Application
import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.quaveno.games.crew.ai.BotSterkte
import nl.quaveno.games.crew.ai.CrewBot
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Signaal
import nl.quaveno.games.crew.model.beeldVoor
import nl.quaveno.games.crew.regels.CrewEngine

class CrewViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Keys used here: `voltooid_N` and `pogingen_N` for each mission, plus `tempo` and
     * `botsterkte`.
     */
    private val prefs = app.getSharedPreferences("crew_voortgang", Context.MODE_PRIVATE)

    /**
     * The completed set holds those missions 1 to 5 whose stored flag is true.
     */
    private val _ui = MutableStateFlow(
        CrewUiState(voltooid = (1..5).filter { prefs.getBoolean("voltooid_$it", false) }.toSet()),
    )
    val ui: StateFlow<CrewUiState> = _ui.asStateFlow()

    init {
        // A missing or unknown stored name gives null here, which falls back to `NORMAAL` below.
        val tempo = CrewTempo.entries.firstOrNull { it.name == prefs.getString("tempo", null) }
        val sterkte = BotSterkte.uitOpslag(prefs.getString("botsterkte", null))
        _ui.value = _ui.value.copy(tempo = tempo ?: CrewTempo.NORMAAL, sterkte = sterkte)
    }

    fun stelTempoIn(tempo: CrewTempo) {
        prefs.edit { putString("tempo", tempo.name) }
        _ui.value = _ui.value.copy(tempo = tempo)
    }

    fun stelSterkteIn(sterkte: BotSterkte) {
        prefs.edit { putString("botsterkte", sterkte.name) }
        _ui.value = _ui.value.copy(sterkte = sterkte)
    }

    private var botTaak: Job? = null
    /**
     * Each start, exit or bot restart raises this counter, so a cancelled bot task can see that it
     * has a successor and leaves `bezig` alone.
     */
    private var botGeneratie = 0

    /** Start — of herstart — missie `missie`. */
    fun start(missie: Int) {
        if (missie !in 1..5) return
        // Numbers outside 1 to 5 are ignored before anything is counted. Each start adds one
        // attempt: the third start of mission 2 stores `pogingen_2` = 3.
        botGeneratie++
        botTaak?.cancel()
        val pogingen = prefs.getInt("pogingen_$missie", 0) + 1
        prefs.edit { putInt("pogingen_$missie", pogingen) }
        // `bezig` is reset here and `botsVerder` sets it again as soon as its coroutine runs.
        _ui.value = _ui.value.copy(spel = CrewEngine.nieuw(missie), bezig = false, poging = pogingen)
        botsVerder()
    }

    /** Neem het spel terug en toon het missiekeuze-scherm. */
    fun naarKeuze() {
        botGeneratie++
        botTaak?.cancel()
        _ui.value = _ui.value.copy(spel = null, bezig = false)
    }

    // ---- Menselijke acties ----

    fun kiesOpdracht(kaart: Kaart) = mensActie { s ->
        if (s.fase == Fase.OPDRACHTEN && s.aanBeurt == MENS && kaart in s.beschikbareOpdrachten) {
            CrewEngine.kiesOpdracht(s, MENS, kaart)
        } else {
            s
        }
    }

    fun speel(kaart: Kaart) = mensActie { s ->
        if (s.fase == Fase.SPELEN && s.aanBeurt == MENS && kaart in CrewEngine.legaal(s)) {
            CrewEngine.speel(s, MENS, kaart)
        } else {
            s
        }
    }

    /**
     * The human may signal only once per communication phase, and only a signal allowed for their
     * own hand.
     */
    fun communiceer(signaal: Signaal) = mensActie { s ->
        val mag = s.fase == Fase.COMMUNICATIE &&
            MENS !in s.communicatieGebruikt &&
            signaal in CrewEngine.signalenVoor(s.handen[MENS])
        if (mag) CrewEngine.communiceer(s, MENS, signaal) else s
    }

    fun beginSlag() = mensActie { s ->
        if (s.fase == Fase.COMMUNICATIE) CrewEngine.beginSlag(s) else s
    }

    fun volgendeSlag() = mensActie { s ->
        if (s.fase == Fase.SLAG_KLAAR) CrewEngine.volgendeSlag(s) else s
    }

    /**
     * Ignored while bots are busy or no game exists. The bot loop is restarted after every action,
     * even a rejected one.
     */
    private fun mensActie(actie: (CrewState) -> CrewState) {
        if (_ui.value.bezig) return
        val spel = _ui.value.spel ?: return
        publiceer(actie(spel))
        botsVerder()
    }

    private fun publiceer(s: CrewState) {
        // On a win the mission joins the completed set and its flag is stored. Since it is a set,
        // winning the same mission again changes nothing.
        val voltooid =
            if (s.fase == Fase.GEWONNEN) _ui.value.voltooid + s.missie
            else _ui.value.voltooid
        if (s.fase == Fase.GEWONNEN) prefs.edit { putBoolean("voltooid_${s.missie}", true) }
        _ui.value = _ui.value.copy(spel = s, voltooid = voltooid)
    }

    // ---- Botbeurten ----

    /**
     * Laat de bots hun beurten spelen, met een pauze per zet, tot de mens aan de beurt is.
     * In de communicatiefase geven de bots daarna om de beurt hun signaal.
     */
    private fun botsVerder() {
        botGeneratie++
        botTaak?.cancel()
        val generatie = botGeneratie
        botTaak = viewModelScope.launch {
            _ui.value = _ui.value.copy(bezig = true)
            try {
                var botsSignaleren = false
                while (true) {
                    // A cleared game ends the loop.
                    val s = _ui.value.spel ?: break
                    when {
                        s.fase == Fase.OPDRACHTEN && s.aanBeurt != MENS -> {
                            // The pause is read before each move, so a tempo change takes effect
                            // from the next move.
                            delay(_ui.value.tempo.pauzeMs)
                            publiceer(
                                CrewEngine.kiesOpdracht(
                                    s,
                                    s.aanBeurt,
                                    CrewBot.kiesOpdracht(s.beeldVoor(s.aanBeurt)),
                                ),
                            )
                        }
                        s.fase == Fase.SPELEN && s.aanBeurt != MENS -> {
                            delay(_ui.value.tempo.pauzeMs)
                            // The strength is read on the main side, while the card choice runs on
                            // the Default dispatcher.
                            val sterkte = _ui.value.sterkte
                            val kaart = withContext(Dispatchers.Default) {
                                CrewBot.kiesKaart(s.beeldVoor(s.aanBeurt), sterkte)
                            }
                            publiceer(CrewEngine.speel(s, s.aanBeurt, kaart))
                        }
                        else -> {
                            // The loop stops wherever the human must act or no turn is due. Only
                            // the communication phase goes on to bot signals.
                            botsSignaleren = s.fase == Fase.COMMUNICATIE
                            break
                        }
                    }
                }
                if (botsSignaleren) {
                    // Bots 1 to 3 each signal at most once, and each reads the latest state. A bot
                    // with no signal is skipped without a pause. The others wait half a pause, so
                    // a `pauzeMs` of 800 gives 400.
                    for (bot in 1..3) {
                        val s = _ui.value.spel ?: break
                        val signaal = CrewBot.kiesSignaal(s.beeldVoor(bot)) ?: continue
                        delay(_ui.value.tempo.pauzeMs / 2)
                        publiceer(CrewEngine.communiceer(s, bot, signaal))
                    }
                }
            } finally {
                // Gegrepen door een (her)start: dan spreekt de opvolger.
                if (generatie == botGeneratie) _ui.value = _ui.value.copy(bezig = false)
            }
        }
    }

    /**
     * The bots use player indices 1 to 3.
     */
    private companion object {
        /** Spelerindex van de mens. */
        const val MENS = 0
    }
}

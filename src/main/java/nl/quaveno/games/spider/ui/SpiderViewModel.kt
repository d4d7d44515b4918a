/*
 * Holds the Spider game for the UI in one StateFlow and turns taps, deals, undo and hint requests
 * into new states through SpiderEngine. Every state change goes through verander, which pushes the
 * previous state onto the history and then calls bewaar to write the game and its history to
 * SharedPreferences. On construction the saved game, history and colour choice are read back, so
 * play resumes after a restart. Moving cards takes two taps: the first selects a movable card and
 * the second, on another column, tries to move it there.
 */
package nl.quaveno.games.spider.ui

import android.app.Application
import android.content.Context

import androidx.core.content.edit
import androidx.lifecycle.AndroidViewModel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import nl.quaveno.games.spider.model.SpiderState
import nl.quaveno.games.spider.model.Zet
import nl.quaveno.games.spider.persistence.BewaardSpel
import nl.quaveno.games.spider.persistence.SpiderOpslag
import nl.quaveno.games.spider.regels.SpiderEngine

/**
 * ViewModel voor Spider Solitaire.
 *
 * Bewaart een snapshot per zet (maximaal 100) voor ongedaan maken.
 */
class SpiderViewModel(
    app: Application
) : AndroidViewModel(app) {

    private val prefs =
        app.getSharedPreferences("spider", Context.MODE_PRIVATE)

    /**
     * A null result while the key exists is treated below as an unreadable save.
     */
    private val bewaard =
        SpiderOpslag.lees(prefs.getString(OPGESLAGEN_SPEL, null))

    /**
     * The history is restored with the game, so undo still works after a restart.
     */
    private val geschiedenis =
        bewaard
            ?.geschiedenis
            ?.toMutableList()
            ?: mutableListOf()

    /**
     * A missing value gives 1, and any stored value other than 1, 2 or 4 also gives 1. For
     * example, a stored 3 gives 1.
     */
    private val kleuren =
        prefs
            .getInt(OPGESLAGEN_KLEUREN, 1)
            .takeIf { it in listOf(1, 2, 4) }
            ?: 1

    private val melding =
        if (bewaard == null && prefs.contains(OPGESLAGEN_SPEL)) {
            "Opgeslagen spel kon niet worden gelezen. Begin een nieuw spel."
        } else {
            ""
        }

    private val _ui =
        MutableStateFlow(
            SpiderUi(
                spel = bewaard?.spel,
                kanTerug = geschiedenis.isNotEmpty(),
                melding = melding,
                voorkeur = kleuren
            )
        )

    val ui: StateFlow<SpiderUi> =
        _ui.asStateFlow()

    fun nieuw(kleuren: Int) {

        // Other counts are ignored, so nothing is cleared or saved.
        if (kleuren !in listOf(1, 2, 4)) return

        // Clearing first means undo can never return to the previous game.
        geschiedenis.clear()

        // The state is built fresh rather than copied, so no selection, hint or message carries
        // over from the old game.
        _ui.value =
            SpiderUi(
                spel = SpiderEngine.nieuw(kleuren),
                voorkeur = kleuren
            )

        prefs.edit {
            putInt(OPGESLAGEN_KLEUREN, kleuren)
        }

        bewaar()
    }

    fun tik(
        kolom: Int,
        index: Int
    ) {

        val spel = _ui.value.spel ?: return

        if (spel.gewonnen) return

        // Only columns 0 to 9 are accepted.
        if (kolom !in 0 until 10) return

        val geselecteerd = _ui.value.selectie

        // A move is only tried when a card is selected in a different column. A tap in the same
        // column falls through to the selection logic below.
        if (
            geselecteerd != null &&
            geselecteerd.kolom != kolom
        ) {

            val zet =
                Zet(
                    van = geselecteerd.kolom,
                    index = geselecteerd.index,
                    naar = kolom
                )

            // If the engine refuses the move, the tap is not lost: it falls through and is handled
            // as an attempt to select the tapped card.
            if (SpiderEngine.mag(spel, zet)) {
                verander(SpiderEngine.verplaats(spel, zet))
                return
            }
        }

        // Tapping the selected card a second time clears the selection.
        if (geselecteerd == Selectie(kolom, index)) {

            _ui.value =
                _ui.value.copy(
                    selectie = null,
                    hint = null,
                    melding = ""
                )

            return
        }

        val verplaatsbaar =
            SpiderEngine.verplaatsbaar(
                spel,
                kolom,
                index
            )

        if (verplaatsbaar) {

            _ui.value =
                _ui.value.copy(
                    selectie = Selectie(kolom, index),
                    hint = null,
                    melding =
                        "Kies de doelkolom voor deze kaart of reeks."
                )

            return
        }

        // The current selection is left as it is, and only the message changes.
        _ui.value =
            _ui.value.copy(
                melding =
                    "Alleen een aflopende reeks van dezelfde soort mag " +
                            "samen worden verplaatst."
            )
    }

    fun deel() {

        val spel = _ui.value.spel ?: return

        if (!SpiderEngine.kanDelen(spel)) {

            // A refusal is explained as "no rounds left" only when the stock is empty. Any other
            // refusal is reported as empty columns.
            val melding =
                if (spel.voorraad.isEmpty()) {
                    "Er zijn geen deelrondes meer."
                } else {
                    "Vul eerst alle lege kolommen."
                }

            _ui.value =
                _ui.value.copy(
                    melding = melding
                )

            return
        }

        verander(
            SpiderEngine.deel(spel)
        )
    }

    fun terug() {

        if (geschiedenis.isEmpty()) return

        // The latest snapshot is popped without pushing the current state, so an undone move
        // cannot be redone.
        val vorige =
            geschiedenis.removeAt(
                geschiedenis.lastIndex
            )

        _ui.value =
            _ui.value.copy(
                spel = vorige,
                selectie = null,
                hint = null,
                kanTerug = geschiedenis.isNotEmpty(),
                melding = "Laatste zet ongedaan gemaakt."
            )

        bewaar()
    }

    fun hint() {

        val spel = _ui.value.spel ?: return

        val zet =
            SpiderEngine.hint(spel)

        // Column indices are 0-based and shown 1-based. For example, van 0 and naar 3 read as
        // "kolom 1 naar 4".
        val melding =
            if (zet != null) {

                "Verplaats " +
                        "${spel.kolommen[zet.van][zet.index].tekst}" +
                        "${spel.kolommen[zet.van][zet.index].soort.symbool} " +
                        "van kolom ${zet.van + 1} naar ${zet.naar + 1}."

            } else if (SpiderEngine.kanDelen(spel)) {

                "Geen nuttige verplaatsing gevonden. Je kunt tien kaarten delen."

            } else {

                "Geen nuttige verplaatsing gevonden. Probeer ongedaan maken."
            }

        // The hinted card is preselected, so one tap on the target column carries out the move.
        _ui.value =
            _ui.value.copy(
                selectie =
                    zet?.let {
                        Selectie(
                            kolom = it.van,
                            index = it.index
                        )
                    },
                hint = zet,
                melding = melding
            )
    }

    private fun verander(
        nieuw: SpiderState
    ) {

        // With no game yet, nothing is pushed.
        _ui.value.spel?.let {
            geschiedenis.add(it)
        }

        // Each call adds at most one snapshot, so removing the oldest one is enough to keep the
        // limit.
        if (geschiedenis.size > 100) {
            geschiedenis.removeAt(0)
        }

        _ui.value =
            _ui.value.copy(
                spel = nieuw,
                selectie = null,
                hint = null,
                kanTerug = true,
                melding = ""
            )

        bewaar()
    }

    private fun bewaar() {

        // Without a game there is nothing to save, and the stored value is left unchanged.
        val spel =
            _ui.value.spel ?: return

        // The edit extension applies the change by default, so the write completes asynchronously.
        prefs.edit {
            putString(
                OPGESLAGEN_SPEL,
                SpiderOpslag.schrijf(
                    BewaardSpel(
                        spel = spel,
                        geschiedenis = geschiedenis
                    )
                )
            )
        }
    }

    companion object {
        private const val OPGESLAGEN_SPEL =
            "spel"

        private const val OPGESLAGEN_KLEUREN =
            "kleuren"
    }
}

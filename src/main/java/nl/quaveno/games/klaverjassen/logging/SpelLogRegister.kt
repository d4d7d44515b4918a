package nl.quaveno.games.klaverjassen.logging

import nl.quaveno.games.klaverjas.model.PotjeLog
import nl.quaveno.games.klaverjas.model.RondeLog
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Spel-log register: verzamelt de rondes van het lopende potje.
 */
object SpelLogRegister {

    /**
     * Process-wide state for one potje at a time, reset only by nieuwPotje or herstel.
     */
    private var potjeGestart: Long = System.currentTimeMillis()
    private var spelerNamen: Map<Speler, String> = emptyMap()
    private val rondes: MutableList<RondeLog> = mutableListOf()

    fun nieuwPotje(namen: Map<Speler, String>) {
        potjeGestart = System.currentTimeMillis()
        spelerNamen = namen
        rondes.clear()
    }

    /**
     * Initialiseert het register vanuit een bestaande [PotjeLog].
     * [behoudTotRondeNummer] begrenst welke rondes worden behouden — rondes met
     * `rondeNummer >= behoudTotRondeNummer` worden weggelaten. `null` = alle
     * opgeslagen rondes behouden.
     */
    fun herstel(potjeLog: PotjeLog, behoudTotRondeNummer: Int? = null) {
        potjeGestart = potjeLog.potjeGestart
        spelerNamen  = potjeLog.spelerNamen
        // Clear first so a restore replaces earlier rounds instead of appending to them.
        rondes.clear()
        // With a limit of 3, rounds 1 and 2 are kept and round 3 onward is dropped.
        val behouden = behoudTotRondeNummer
            ?.let { grens -> potjeLog.rondes.filter { it.rondeNummer < grens } }
            ?: potjeLog.rondes
        rondes.addAll(behouden)
    }

    fun voegRondeToe(log: RondeLog) {
        rondes.add(log)
    }

    /**
     * toList takes a snapshot, so rounds added later do not change a log already returned.
     */
    fun huidigPotjeLog(): PotjeLog =
        PotjeLog(potjeGestart = potjeGestart, spelerNamen = spelerNamen, rondes = rondes.toList())
}

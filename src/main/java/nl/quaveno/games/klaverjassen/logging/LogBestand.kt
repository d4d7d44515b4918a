package nl.quaveno.games.klaverjassen.logging

import nl.quaveno.games.klaverjas.model.PotjeLog
import nl.quaveno.games.klaverjassen.persistence.SpelLogJson
import java.io.File

/** Bewaart de actuele potjes-log in één vast bestand. */
object LogBestand {
    /**
     * Fixed name, so each write replaces the previous log and one file holds the current log.
     */
    private const val NAAM = "klaverjas-huidig-log.json"

    fun bestand(dir: File): File = File(dir, NAAM)

    /** Complete potjes-log → JSON naar bestand. */
    fun schrijf(dir: File, log: PotjeLog) {
        bestand(dir).writeText(SpelLogJson.encode(log))
    }

    /** `null` als er (nog) geen log bestaat of de inhoud niet te decoderen is. */
    fun lees(dir: File): PotjeLog? {
        val f = bestand(dir)
        if (!f.exists()) return null
        // An unreadable or undecodable file gives null, just like a missing file.
        return runCatching { SpelLogJson.decode(f.readText()) }.getOrNull()
    }

    /** Verwijdert het log-bestand. */
    fun wis(dir: File) { bestand(dir).delete() }
}

/*
 * Lists the bundled puzzles with their title and difficulty, and loads one by reading its JSON
 * asset as text and decoding it into a Puzzel.
 */
package nl.quaveno.games.murdoku.persistence

import android.content.Context
import nl.quaveno.games.murdoku.model.Puzzel

object PuzzelRegister {

    val ALLE: List<PuzzelMeta> = listOf(
        PuzzelMeta("autoreparatie-6x6.json", "Autoreparatie", Moeilijkheid.ZEER_MAKKELIJK),
        PuzzelMeta("bloemenwinkel-6x6.json", "De Bloemenwinkel", Moeilijkheid.ZEER_MAKKELIJK),
        PuzzelMeta("paard-zonder-naam-6x6.json", "Een Paard Zonder Naam", Moeilijkheid.ZEER_MAKKELIJK),
        PuzzelMeta("zomerkamp-7x7.json", "Het Zomerkamp", Moeilijkheid.MAKKELIJK),
        PuzzelMeta("nachtboot-7x7.json", "De Nachtboot", Moeilijkheid.MAKKELIJK),
        PuzzelMeta("generale-repetitie-7x7.json", "De Generale Repetitie", Moeilijkheid.MAKKELIJK),
    )

    fun laad(context: Context, meta: PuzzelMeta): Puzzel {
        // The asset path is the fixed murdoku/puzzels folder plus the entry's file name; use
        // closes the reader even when reading fails, and a missing asset makes open throw rather
        // than return null.
        val tekst = context.assets
            .open("murdoku/puzzels/${meta.bestandsnaam}")
            .bufferedReader()
            .use { it.readText() }
        return PuzzelJson.decode(tekst)
    }
}

package nl.quaveno.games.core

import android.content.Context
import java.util.UUID

/** Een stabiel, per-installatie UUID voor dit apparaat. Gegenereerd op eerste
 *  gebruik en bewaard in `SharedPreferences` (overleeft app-herstart maar niet
 *  reïnstalleren of “gegevens wissen”).
 */
object ApparaatId {
    /**
     * File shared with SpelInstellingen and SpelerNaamVoorkeur; keys must stay distinct.
     */
    private const val PREFS_NAAM = "alwins_games_instellingen"
    private const val SLEUTEL = "apparaat_id"

    fun lees(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAAM, Context.MODE_PRIVATE)
        var id = prefs.getString(SLEUTEL, null)
        if (id == null) {
            id = UUID.randomUUID().toString()
            // apply() updates memory at once; later calls return this id.
            prefs.edit().putString(SLEUTEL, id).apply()
        }
        return id
    }
}

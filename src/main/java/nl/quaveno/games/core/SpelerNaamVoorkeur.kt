package nl.quaveno.games.core

import android.content.Context
import android.content.SharedPreferences

/** Bewaart de laatst gekozen spelernaam over herstarts, gedeeld door alle
 *  games. Geen bewaarde naam = null. */
object SpelerNaamVoorkeur {

    /**
     * Same file as the other settings; "speler_naam" must not be reused as a key there.
     */
    private const val PREFS_NAAM = "alwins_games_instellingen"
    private const val SLEUTEL = "speler_naam"

    /**
     * Null until schrijf is first called.
     */
    fun lees(context: Context): String? =
        prefs(context).getString(SLEUTEL, null)

    fun schrijf(context: Context, naam: String) {
        prefs(context).edit().putString(SLEUTEL, naam).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAAM, Context.MODE_PRIVATE)
}

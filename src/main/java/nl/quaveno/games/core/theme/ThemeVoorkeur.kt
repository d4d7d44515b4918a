/*
 * Stores the chosen ThemeModus as its enum name in private shared preferences and reads it back,
 * with SYSTEEM as the fallback.
 */
package nl.quaveno.games.core.theme

import android.content.Context
import android.content.SharedPreferences

/** Leest en schrijft de beeldvoorkeur (systeem/licht/donker). */
object ThemeVoorkeur {
    private const val PREFS_NAAM = "alwins_games_instellingen"
    private const val SLEUTEL = "theme_modus"

    fun lees(context: Context): ThemeModus {
        // No stored value yields SYSTEEM.
        val opgeslagen = prefs(context).getString(SLEUTEL, null) ?: return ThemeModus.SYSTEEM
        return try {
            ThemeModus.valueOf(opgeslagen)
        } catch (e: IllegalArgumentException) {
            ThemeModus.SYSTEEM
        }
    }

    fun schrijf(context: Context, modus: ThemeModus) {
        // apply() updates memory at once and disk asynchronously.
        prefs(context).edit().putString(SLEUTEL, modus.name).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAAM, Context.MODE_PRIVATE)
}

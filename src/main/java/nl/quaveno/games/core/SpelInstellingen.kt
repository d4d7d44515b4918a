package nl.quaveno.games.core

import android.content.Context
import android.content.SharedPreferences

/**
 * Persistente spel-instellingen ("vaste spelregels" en botprofiel).
 */
object SpelInstellingen {

    /**
     * Shared with ApparaatId and SpelerNaamVoorkeur; a key clash would overwrite their values.
     */
    private const val PREFS_NAAM = "alwins_games_instellingen"
    private const val SLEUTEL_VERZAKEN_TOEGESTAAN = "verzaken_toegestaan"
    private const val SLEUTEL_BOT_PROFIEL = "bot_profiel"
    private const val SLEUTEL_UPDATE_URL = "update_url"
    private const val SLEUTEL_SERVER_URL = "server_url"

    /**
     * False until the user has ever saved a choice.
     */
    fun verzakenToegestaan(context: Context): Boolean =
        prefs(context).getBoolean(SLEUTEL_VERZAKEN_TOEGESTAAN, false)

    fun schrijfVerzakenToegestaan(context: Context, toegestaan: Boolean) {
        prefs(context).edit().putBoolean(SLEUTEL_VERZAKEN_TOEGESTAAN, toegestaan).apply()
    }

    /**
     * Opgeslagen botprofielnaam, standaard "NORMAAL" zolang de gebruiker
     * niets heeft opgeslagen.
     */
    fun botProfielNaam(context: Context): String =
        prefs(context).getString(SLEUTEL_BOT_PROFIEL, "NORMAAL") ?: "NORMAAL"

    /**
     * Stored as given; botProfielNaam returns it unchanged.
     */
    fun schrijfBotProfielNaam(context: Context, naam: String) {
        prefs(context).edit().putString(SLEUTEL_BOT_PROFIEL, naam).apply()
    }

    /** Adres van het update-document; leeg zolang er niets is ingesteld. */
    fun updateUrl(context: Context): String =
        prefs(context).getString(SLEUTEL_UPDATE_URL, "") ?: ""

    fun schrijfUpdateUrl(context: Context, url: String) {
        prefs(context).edit().putString(SLEUTEL_UPDATE_URL, url).apply()
    }

    /** Adres van de online server; [standaard] zolang er niets anders is ingesteld. */
    fun serverUrl(context: Context, standaard: String): String =
        prefs(context).getString(SLEUTEL_SERVER_URL, standaard) ?: standaard

    fun schrijfServerUrl(context: Context, url: String) {
        prefs(context).edit().putString(SLEUTEL_SERVER_URL, url).apply()
    }

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAAM, Context.MODE_PRIVATE)
}

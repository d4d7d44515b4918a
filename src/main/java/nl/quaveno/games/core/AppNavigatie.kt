package nl.quaveno.games.core

/**
 * Centrale navigatie-handelingen voor de hele app, beschikbaar overal via
 * [LocalAppNavigatie].
 */
interface AppNavigatie {
    /**
     * Called from any screen; the implementation is provided via LocalAppNavigatie.
     */
    fun naarInstellingen()
}

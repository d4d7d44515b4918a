/*
 * Display choices read by the theme; SYSTEEM defers to the device.
 */
package nl.quaveno.games.core.theme

enum class ThemeModus {
    SYSTEEM, LICHT, DONKER,
}

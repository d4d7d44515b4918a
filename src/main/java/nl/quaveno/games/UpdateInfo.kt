/*
 * Carries one update's version number, version name, release notes and link.
 */
package nl.quaveno.games

data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val url: String,
)

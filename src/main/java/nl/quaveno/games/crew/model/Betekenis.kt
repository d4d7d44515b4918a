/*
 * Three constants, each carrying a lowercase display label in tekst.
 */
package nl.quaveno.games.crew.model

enum class Betekenis(val tekst: String) {
    HOOGSTE("hoogste"),
    ENIGE("enige"),
    LAAGSTE("laagste"),
}

/*
 * The four card suits, each with its display symbol and a red flag.
 */
package nl.quaveno.games.spider.model

enum class Soort(val symbool: String, val rood: Boolean) {
    SCHOPPEN("♠", false),
    HARTEN("♥", true),
    KLAVEREN("♣", false),
    RUITEN("♦", true),
}

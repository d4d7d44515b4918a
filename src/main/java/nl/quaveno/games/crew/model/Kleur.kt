/*
 * Five kinds, each with the name used in Kaart.tekst and a symbol.
 */
package nl.quaveno.games.crew.model

enum class Kleur(val tekst: String, val symbool: String) {
    BLAUW("Blauw", "●"),
    GROEN("Groen", "▲"),
    ROZE("Roze", "◆"),
    GEEL("Geel", "■"),
    RAKET("Raket", "↑");

}

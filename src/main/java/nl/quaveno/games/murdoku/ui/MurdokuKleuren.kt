package nl.quaveno.games.murdoku.ui

import androidx.compose.ui.graphics.Color
import nl.quaveno.games.core.theme.AccentGreen

/**
 * Het kleurenpalet voor Murdoku.
 */
object MurdokuKleuren {
    val achtergrond = Color(0xFF0B0B0B)
    val paneelAchtergrond = Color(0xFF1C1C1C)

    /** De accentkleur, overgenomen uit het gedeelde thema. */
    val accent = AccentGreen
    val tekstLicht = Color(0xFFE8E8E8)
    val tekstGedimd = Color(0xFF8A8A8A)  // zachter dan tekstLicht
    val fout = Color(0xFFE0453C)

    /** Vaste, onderscheidbare tinten voor kamers A..H. */
    val kamerPalet = listOf(
        Color(0xFF3E5266),
        Color(0xFF6B4A57),
        Color(0xFF56663E),
        Color(0xFF6E5842),
        Color(0xFF3F6363),
        Color(0xFF564066),
        Color(0xFF66663E),
        Color(0xFF404066),
    )

    /**
     * Wraps past the eight tints, so index 9 gets the second one. A negative index stays negative
     * after % and throws, so the index must be non-negative.
     */
    fun kamerKleur(index: Int): Color = kamerPalet[index % kamerPalet.size]
}

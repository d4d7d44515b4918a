package nl.quaveno.games.core.theme

import androidx.compose.ui.graphics.Color

/**
 * Vaste kleuren voor speloppervlakken, los van het systeemthema.
 */
object TafelKleuren {
    val achtergrond = Color(0xFF000000)
    val kaartRug = Color(0xFF1C1C1C)
    val kaartVlak = Color(0xFFF5F5F5)
    /**
     * Shares AccentGreen with the theme primary, so changing it recolours table surfaces too.
     */
    val accent = AccentGreen
    val tekstLicht = Color(0xFFE8E8E8)
    val rood = Color(0xFFE0453C)
}

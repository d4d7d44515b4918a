/*
 * Registers Klaverjassen as a Game with a fixed id, name, category and availability, drawing its
 * icon with KlaverjassenIcoon and opening KlaverjasScreen as its entry point.
 */
package nl.quaveno.games.klaverjassen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import nl.quaveno.games.core.Game
import nl.quaveno.games.core.icons.KlaverjassenIcoon
import nl.quaveno.games.klaverjassen.ui.KlaverjasScreen

/** Entry point voor Klaverjassen. */
object KlaverjasGame : Game {
    override val id         = "klaverjassen"
    override val naam       = "Klaverjassen"
    override val categorie  = "Kaartspellen"
    override val beschikbaar = true

    @Composable
    override fun Icoon(modifier: Modifier, color: Color) {
        KlaverjassenIcoon(modifier, color)
    }

    @Composable
    override fun EntryPoint(terugNaarStart: () -> Unit) {
        // The terugNaarStart callback is passed on unchanged to the screen.
        KlaverjasScreen(terugNaarStart)
    }
}

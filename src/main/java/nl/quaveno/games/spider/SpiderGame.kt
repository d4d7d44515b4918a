/*
 * Registers Spider as an available Game in the card-game category and connects its Compose entry
 * point to a view model. EntryPoint collects the view model's ui flow as Compose state, so every
 * new value recomposes SpiderScherm, and hands the view model in as the screen's callbacks.
 */
package nl.quaveno.games.spider

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel
import nl.quaveno.games.core.Game
import nl.quaveno.games.core.icons.SpiderIcoon
import nl.quaveno.games.spider.ui.SpiderScherm
import nl.quaveno.games.spider.ui.SpiderViewModel

object SpiderGame : Game {
    override val id = "spider"
    override val naam = "Spider"
    override val categorie = "Kaartspellen"
    override val beschikbaar = true

    @Composable
    override fun Icoon(modifier: Modifier, kleur: Color) = SpiderIcoon(modifier, kleur)

    @Composable
    override fun EntryPoint(terugNaarStart: () -> Unit) {
        // viewModel() returns the same instance across recompositions and configuration changes
        // while its owner lives, so a running game survives rotation.
        val viewModel: SpiderViewModel = viewModel()
        val toestand by viewModel.ui.collectAsState()

        // The view model itself serves as the screen's callbacks.
        SpiderScherm(
            toestand = toestand,
            callbacks = viewModel,
            terugNaarStart = terugNaarStart,
        )
    }
}

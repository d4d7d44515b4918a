package nl.quaveno.games

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import nl.quaveno.games.core.Game

/**
 * Placeholder voor spellen die nog niet zijn geïmplementeerd.
 * Tekent alleen een icoon; het entry point is leeg.
 */
class BinnenkortGame(
    override val id: String,
    override val naam: String,
    override val categorie: String,
    private val icoonTekenen: @Composable (Modifier, Color) -> Unit,
) : Game {
    /**
     * Always false, because EntryPoint below draws nothing; this flag is the only sign that the
     * game cannot be played.
     */
    override val beschikbaar: Boolean = false

    @Composable
    override fun Icoon(modifier: Modifier, kleur: Color) = icoonTekenen(modifier, kleur)

    /**
     * Left empty, so terugNaarStart is never called from here.
     */
    @Composable
    override fun EntryPoint(terugNaarStart: () -> Unit) { }
}

package nl.quaveno.games.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Contract die elk spel moet implementeren zodat de host het spel kan
 * tonen in het overzicht en het kan opstarten.
 */
interface Game {
    /** Stabiel id van het spel. */
    val id: String

    /** Weergavenaam in de gebruikersschermen. */
    val naam: String

    /** Categorie waaronder het spel getoond wordt. */
    val categorie: String

    /** `true` als het spel al klaar is om te spelen. */
    val beschikbaar: Boolean

    /** Icoon van het spel, ingekleurd met `kleur`. */
    @Composable
    fun Icoon(modifier: Modifier, kleur: Color)

    /**
     * Entrypoint van de game. [terugNaarStart] wordt aangeroepen als het spel
     * verlaten wordt.
     */
    @Composable
    fun EntryPoint(terugNaarStart: () -> Unit)
}

package nl.quaveno.games.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Knopteksten voor het instellingenscherm. */
internal object ComposableSingletonsInstellingenScreen {
    /**
     * Each field holds one button label. As object fields, every use shares the same lambda
     * instance.
     */
    val lambdaMinus1763955602: @Composable RowScope.() -> Unit = {
        Text(text = "Later")
    }
    val lambda757221962: @Composable RowScope.() -> Unit = {
        Text(text = "Controleer op updates")
    }
    val lambda789368496: @Composable RowScope.() -> Unit = {
        Text(text = "Downloaden & installeren")
    }
    val lambda1117681673: @Composable RowScope.() -> Unit = {
        Text(text = "Exporteren")
    }
}

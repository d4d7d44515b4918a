/*
 * Supplies the settings-screen button labels as composable lambdas with a RowScope receiver. This
 * is the content shape that Material 3 buttons accept, so a lambda can be passed directly as
 * button content.
 */
package nl.quaveno.games.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Knopteksten voor het instellingenscherm. */
internal object InstellingenKnopTeksten {
    val later: @Composable RowScope.() -> Unit = {
        Text(text = "Later")
    }
    val controleerOpUpdates: @Composable RowScope.() -> Unit = {
        Text(text = "Controleer op updates")
    }
    val downloadenEnInstalleren: @Composable RowScope.() -> Unit = {
        Text(text = "Downloaden & installeren")
    }
    val exporteren: @Composable RowScope.() -> Unit = {
        Text(text = "Exporteren")
    }
}

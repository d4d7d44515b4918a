package nl.quaveno.games.sudoku.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable content for the sudoku screen's dialogs and tool icons.
internal object SudokuSchermComposableSingletons {
    /**
     * RowScope content, so it fits a button's content slot. It pairs with lambda2 and with lambda3
     * and lambda4 for the new-game confirmation.
     */
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(text = "Starten")
    }

    val lambda2: @Composable RowScope.() -> Unit = {
        Text(text = "Annuleren")
    }

    val lambda3: @Composable () -> Unit = {
        Text(text = "Nieuw spel starten?")
    }

    val lambda4: @Composable () -> Unit = {
        Text(text = "De huidige puzzel wordt niet bewaard.")
    }

    /**
     * Same layout as lambda1 to lambda4, here for the restart confirmation.
     */
    val lambda5: @Composable RowScope.() -> Unit = {
        Text(text = "Herstarten")
    }

    val lambda6: @Composable RowScope.() -> Unit = {
        Text(text = "Annuleren")
    }

    val lambda7: @Composable () -> Unit = {
        Text(text = "Puzzel opnieuw beginnen?")
    }

    val lambda8: @Composable () -> Unit = {
        Text(text = "Alle ingevulde cijfers en aantekeningen gaan verloren, de tijd start opnieuw.")
    }

    /**
     * The caller passes the tint, so these object-level lambdas hold no colour of their own. All
     * four tool icons share 20 dp; keep them in step.
     */
    val lambda9: @Composable (Color) -> Unit = { kleur ->
        OngedaanMakenIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val lambda10: @Composable (Color) -> Unit = { kleur ->
        HintIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val lambda11: @Composable (Color) -> Unit = { kleur ->
        GumIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val lambda12: @Composable (Color) -> Unit = { kleur ->
        PotloodIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }
}

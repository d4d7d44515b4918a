package nl.quaveno.games.sudoku.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Shared composable content for the sudoku screen's dialogs and tool icons.
internal object SudokuSchermInhoud {
    /**
     * RowScope content, so it fits a button's content slot. It pairs with nieuwSpelAnnuleren and with
     * nieuwSpelTitel and nieuwSpelTekst for the new-game confirmation.
     */
    val nieuwSpelStarten: @Composable RowScope.() -> Unit = {
        Text(text = "Starten")
    }

    val nieuwSpelAnnuleren: @Composable RowScope.() -> Unit = {
        Text(text = "Annuleren")
    }

    val nieuwSpelTitel: @Composable () -> Unit = {
        Text(text = "Nieuw spel starten?")
    }

    val nieuwSpelTekst: @Composable () -> Unit = {
        Text(text = "De huidige puzzel wordt niet bewaard.")
    }

    /**
     * Same layout as nieuwSpelStarten to nieuwSpelTekst, here for the restart confirmation.
     */
    val herstartBevestigen: @Composable RowScope.() -> Unit = {
        Text(text = "Herstarten")
    }

    val herstartAnnuleren: @Composable RowScope.() -> Unit = {
        Text(text = "Annuleren")
    }

    val herstartTitel: @Composable () -> Unit = {
        Text(text = "Puzzel opnieuw beginnen?")
    }

    val herstartTekst: @Composable () -> Unit = {
        Text(text = "Alle ingevulde cijfers en aantekeningen gaan verloren, de tijd start opnieuw.")
    }

    /**
     * The caller passes the tint, so these object-level lambdas hold no colour of their own. All
     * four tool icons share 20 dp; keep them in step.
     */
    val ongedaanMakenIcoon: @Composable (Color) -> Unit = { kleur ->
        OngedaanMakenIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val hintIcoon: @Composable (Color) -> Unit = { kleur ->
        HintIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val gumIcoon: @Composable (Color) -> Unit = { kleur ->
        GumIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }

    val potloodIcoon: @Composable (Color) -> Unit = { kleur ->
        PotloodIcoon(modifier = Modifier.size(20.dp), color = kleur)
    }
}

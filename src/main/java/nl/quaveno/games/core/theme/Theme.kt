package nl.quaveno.games.core.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Accentkleur die in beide kleurenschema's als primary dient en ook door
 * [TafelKleuren] wordt gebruikt.
 */
val AccentGreen = Color(0xFF3DDC97)

/**
 * Only these roles are set, and the rest keep the material3 light defaults. Primary is the same as
 * in DarkColors.
 */
private val LightColors = lightColorScheme(
    primary = AccentGreen,
    background = Color(0xFFFBF7F2),
    onBackground = Color(0xFF2B2118),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF2B2118),
)

private val DarkColors = darkColorScheme(
    primary = AccentGreen,
    background = Color(0xFF0B0B0B),
    onBackground = Color(0xFFF5F5F5),
    surface = Color(0xFF141414),
    onSurface = Color(0xFFF5F5F5),
)

/**
 * Donker of licht volgens een expliciete keuze; bij [ThemeModus.SYSTEEM] volgt het
 * de systeeminstelling.
 */
@Composable
fun AlwinsGamesTheme(
    modus: ThemeModus = ThemeModus.SYSTEEM,
    content: @Composable () -> Unit,
) {
    // With SYSTEEM the system setting is read on each composition. LICHT and DONKER ignore it.
    val donker = when (modus) {
        ThemeModus.SYSTEEM -> isSystemInDarkTheme()
        ThemeModus.LICHT -> false
        ThemeModus.DONKER -> true
    }
    MaterialTheme(
        colorScheme = if (donker) DarkColors else LightColors,
        content = content,
    )
}

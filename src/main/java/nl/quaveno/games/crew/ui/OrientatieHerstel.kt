package nl.quaveno.games.crew.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.DisposableEffectResult

// Zet de vorige schermoriëntatie terug wanneer dit scherm verlaten wordt.
private class OrientatieHerstel(
    private val activity: Activity?,
    private val vorige: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        // A null vorige falls back to UNSPECIFIED; a null activity skips the reset entirely.
        activity?.requestedOrientation = vorige ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

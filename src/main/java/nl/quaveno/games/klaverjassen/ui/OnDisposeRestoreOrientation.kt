/*
 * On dispose, restores the activity's requested orientation to the saved value.
 */
package nl.quaveno.games.klaverjassen.ui

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

class OnDisposeRestoreOrientation(private val activity: Activity?, private val vorigeOrientatie: Int?) : DisposableEffectResult {
    override fun dispose() {
        // Null saved orientation becomes unspecified; null activity skips it.
        activity?.requestedOrientation =
            vorigeOrientatie ?: android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }
}

package nl.quaveno.games.spider.ui

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult

/** Zet de vorige schermoriëntatie terug zodra het effect wordt opgeruimd. */
class OrientatieHerstel(private val activity: Activity?, private val vorige: Int?) : DisposableEffectResult {
  override fun dispose() {
    // A null activity does nothing. An unknown previous value falls back to UNSPECIFIED.
    activity?.requestedOrientation = vorige ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
  }
}

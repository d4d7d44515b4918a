package nl.quaveno.games

import androidx.lifecycle.ViewModelProvider

/**
 * Robolectric makes a new Application per test, but AndroidViewModelFactory keeps the first one in
 * a static field (robolectric issue 6251), so a later test's view model would read the old prefs.
 */
fun vergeetOudeApplicatie() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

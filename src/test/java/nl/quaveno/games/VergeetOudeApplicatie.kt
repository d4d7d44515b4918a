package nl.quaveno.games

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider

/**
 * Robolectric makes a new Application (with its own folders) per test, but AndroidViewModelFactory
 * keeps the first one in a static field (robolectric issue 6251) and FileProvider caches the first
 * one's folders, so a later test would read the old prefs and files.
 */
fun vergeetOudeApplicatie() {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
}

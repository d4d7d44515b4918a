/*
 * Supplies the app-wide AppNavigatie to composables; reading it without a provider throws.
 */
package nl.quaveno.games.core

import androidx.compose.runtime.compositionLocalOf

val LocalAppNavigatie = compositionLocalOf<AppNavigatie> {
    error("LocalAppNavigatie is niet geprovide — moet vanuit MainActivity gezet worden")
}

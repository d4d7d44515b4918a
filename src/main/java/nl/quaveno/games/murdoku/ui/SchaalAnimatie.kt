/*
 * Suspends while tweening the given scale value to 1f over 250 milliseconds, then returns.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun schaalAnimatie(schaal: Animatable<Float, AnimationVector1D>) {
    schaal.animateTo(1f, tween(250))
}

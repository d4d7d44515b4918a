package nl.quaveno.games.core.icons

import androidx.compose.ui.geometry.Rect

/**
 * Hulpje voor zelfgetekende pictogrammen, zodat je in 56×56-eenheden kunt tekenen,
 * ongeacht de uiteindelijke grootte.
 */
internal class Raster(breedte: Float) {
    private val s = breedte / 56f

    /**
     * Shifts the origin to grid point (26, 24), then scales; at width 112, x(30) = (30 − 26) × 2 =
     * 8.
     */
    fun x(v: Float) = (v - 26f) * s
    fun y(v: Float) = (v - 24f) * s

    fun cirkel(cx: Float, cy: Float, r: Float) =
        Rect(x(cx - r), y(cy - r), x(cx + r), y(cy + r))
}

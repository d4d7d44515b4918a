package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * Toont het illustratiebestand voor een object (via `ObjectPlaatjes.PER_TYPE`).
 * Heeft het type geen plaatje, dan valt dit terug op het
 * generieke object-icoon.
 */
@Composable
fun ObjectPlaatje(objectType: String, modifier: Modifier = Modifier) {
    // Lookup uses the raw type string; any type absent from PER_TYPE yields null and gets the
    // generic icon.
    val plaatjeId = ObjectPlaatjes.PER_TYPE[objectType]
    if (plaatjeId != null) {
        Image(painter = painterResource(plaatjeId), contentDescription = objectType, modifier = modifier)
    } else {
        GeneriekObjectIcoon(modifier = modifier)
    }
}

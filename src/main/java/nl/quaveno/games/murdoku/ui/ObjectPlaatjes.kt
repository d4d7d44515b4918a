/*
 * Maps an object type string to a drawable resource and shows it as an image. If the type has no
 * entry, the generic outlined-square icon is shown instead. Lookup uses the exact key, so the
 * spelling and case of objectType must match the map.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import nl.quaveno.games.murdoku.R

/** Drawable per `objectType`. */
object ObjectPlaatjes {
    /**
     * Adding a pair here is enough to give a new type its own picture; ObjectPlaatje needs no
     * change.
     */
    val PER_TYPE: Map<String, Int> = mapOf(
        "auto" to R.drawable.obj_auto,
        "band" to R.drawable.obj_band,
        "bloem" to R.drawable.obj_bloem,
        "bonsai" to R.drawable.obj_bonsai,
        "cactus" to R.drawable.obj_cactus,
        "emmer" to R.drawable.obj_emmer,
        "gieter" to R.drawable.obj_gieter,
        "kampvuur" to R.drawable.obj_kampvuur,
        "kassalade" to R.drawable.obj_kassalade,
        "kast" to R.drawable.obj_kast,
        "kist" to R.drawable.obj_kist,
        "krukje" to R.drawable.obj_krukje,
        "olievlek" to R.drawable.obj_olievlek,
        "paard" to R.drawable.obj_paard,
        "plant" to R.drawable.obj_plant,
        "prullenbak" to R.drawable.obj_prullenbak,
        "rots" to R.drawable.obj_rots,
        "stoel" to R.drawable.obj_stoel,
        "toonbank" to R.drawable.obj_toonbank,
        "zadel" to R.drawable.obj_zadel,
    )

}

/**
 * Toont het illustratiebestand voor een object (via `ObjectPlaatjes.PER_TYPE`).
 * Heeft het type geen plaatje, dan valt dit terug op het
 * generieke object-icoon.
 */
@Composable
fun ObjectPlaatje(objectType: String, modifier: Modifier = Modifier) {
    // A null result means no drawable is registered for this type.
    val plaatjeId = ObjectPlaatjes.PER_TYPE[objectType]
    if (plaatjeId != null) {
        // The type string also serves as the accessibility description.
        Image(painter = painterResource(plaatjeId), contentDescription = objectType, modifier = modifier)
    } else {
        // The same modifier is passed on, so the fallback fills the space the image would have
        // taken.
        GeneriekObjectIcoon(modifier = modifier)
    }
}

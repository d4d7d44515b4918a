package nl.quaveno.games.murdoku.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import nl.quaveno.games.murdoku.model.Verdachte

/**
 * Toont het portret van [verdachte]. Heeft de verdachte geen eigen portret,
 * dan valt dit terug op de generieke avatar.
 */
@Composable
fun VerdachtePortret(verdachte: Verdachte, modifier: Modifier = Modifier) {
    // Ids missing from PER_ID give null and fall through to the drawn avatar.
    val plaatjeId = VerdachtePortretten.PER_ID[verdachte.id]
    if (plaatjeId != null) {
        Image(
            painter = painterResource(plaatjeId),
            contentDescription = verdachte.naam,
            modifier = modifier,
        )
    } else {
        // first() throws on an empty name, so this fallback needs a non-empty naam.
        VerdachteAvatar(verdachte.geslacht, verdachte.naam.first(), modifier)
    }
}

/*
 * Renders the online lobby with Jetpack Compose from an OnlineUiState that is passed in. The
 * status decides what is shown: a connecting message, a lost-connection error, or the create
 * button plus the list of open tables. Which table is expanded is local remembered state keyed by
 * table id, so at most one row shows its seats at a time. Tapping a free seat reports the table id
 * and seat position through onJoin. All other actions go straight to the caller's callbacks.
 */
package nl.quaveno.games.klaverjassen.online

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.AccentGreen
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.TafelSamenvatting

/**
 * Lobby voor online spelen: openstaande tafels als rijtjes, en een knop om er
 * zelf eentje aan te maken.
 */
@Composable
fun OnlineLobbyScherm(
    state: OnlineUiState,
    onAanmaken: () -> Unit,
    onJoin: (tafelId: String, zetel: Speler) -> Unit,
    onRanglijst: () -> Unit,
    onTerug: () -> Unit
) {
    /** Welk lobby-rijtje (op tafel-id) uitgeklapt staat; alleen dan worden
     *  de zetels getoond. Wordt nergens opgeslagen, alleen voor deze
     *  schermsessie. */
    var uitgeklapteTafel by remember { mutableStateOf<String?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(20.dp)
    ) {
        // The back link is plain clickable text that calls onTerug and keeps no state of its own.
        Text("← Terug",
            modifier = Modifier
                .clickable { onTerug() }
                .padding(bottom = 20.dp),
            color = MaterialTheme.colorScheme.onBackground)

        Text("Online spelen", color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp, fontWeight = FontWeight.Bold)

        Spacer(Modifier.height(8.dp))
        // The ranking link works the same way through onRanglijst and is shown in every status.
        Text("Ranglijst →", color = AccentGreen, fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.clickable { onRanglijst() })

        Spacer(Modifier.height(20.dp))

        // Only VERBINDEN and VERBINDING_VERLOREN have their own branch; every other status falls
        // through to the lobby content with the create button.
        when (state.status) {
            OnlineStatus.VERBINDEN -> {
                Text("Verbinden…", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
            }
            OnlineStatus.VERBINDING_VERLOREN -> {
                // The error is appended with a ": " prefix only when it is non-null. For example,
                // foutmelding "timeout" gives "Verbinding verloren: timeout", and null gives just
                // "Verbinding verloren".
                Text("Verbinding verloren${state.foutmelding?.let { ": $it" } ?: ""}",
                    color = MaterialTheme.colorScheme.error)
            }
            else -> {
                OnlineHoofdKnop("+ Tafel aanmaken", onAanmaken)

                Spacer(Modifier.height(20.dp))

                Text("OPENSTAANDE TAFELS",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))

                // An empty lobby shows a placeholder text instead of an empty LazyColumn.
                if (state.lobby.isEmpty()) {
                    Text("Nog geen openstaande tafels.",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
                } else {
                    LazyColumn {
                        // Each row compares its own tafelId with uitgeklapteTafel. Tapping the
                        // open row sets it to null, which collapses it. Tapping another row
                        // replaces the id, which collapses the previous one. For example, with "A"
                        // open, tapping "B" gives "B", and tapping "B" again gives null.
                        items(state.lobby) { tafel ->
                            TafelRij(
                                samenvatting = tafel,
                                isOpen = uitgeklapteTafel == tafel.tafelId,
                                onKlik = { uitgeklapteTafel = if (uitgeklapteTafel == tafel.tafelId) null else tafel.tafelId },
                                onKiesZetel = { zetel -> onJoin(tafel.tafelId, zetel) }
                            )
                            // The spacer sits inside each lazy item, so the gap also follows the
                            // last row.
                            Spacer(Modifier.height(8.dp))
                        }
                    }
                }
            }
        }

        // Any error message is shown below the content whenever foutmelding is non-null, whatever
        // the status.
        state.foutmelding?.let {
            Spacer(Modifier.height(16.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        }
    }
}

/**
 * Draws one lobby card. The whole card is clickable and reports through onKlik, and expanding it
 * is driven entirely by the isOpen flag from the parent.
 */
@Composable
private fun TafelRij(
    samenvatting: TafelSamenvatting,
    isOpen: Boolean,
    onKlik: () -> Unit,
    onKiesZetel: (Speler) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(MaterialTheme.colorScheme.surface)
            .clickable { onKlik() }
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(samenvatting.hostNaam, color = MaterialTheme.colorScheme.onBackground)
            // The denominator is a fixed 4, so bezetteZetels 3 shows as "3/4".
            Text("${samenvatting.bezetteZetels}/4",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
        }

        // The seat list is only composed while this table is the expanded one.
        if (isOpen) {
            Spacer(Modifier.height(10.dp))
            Text("Kies een plek:",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 11.sp)
            Spacer(Modifier.height(6.dp))
            samenvatting.zetels.forEach { zetel ->
                val vrij = zetel.naam == null && !zetel.isBot
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(if (vrij) AccentGreen.copy(alpha = 0.15f) else MaterialTheme.colorScheme.background)
                        .clickable(enabled = vrij) { onKiesZetel(zetel.positie) }
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Shows the seat position by its enum constant name, as it stands.
                    Text(zetel.positie.name,
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                        fontSize = 12.sp)
                    Text(
                        zetel.naam ?: if (zetel.isBot) "Bot" else "— vrij, tik om te kiezen —",
                        color = if (vrij) AccentGreen else MaterialTheme.colorScheme.onBackground,
                        fontSize = 12.sp,
                        fontWeight = if (vrij) FontWeight.Bold else FontWeight.Normal
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
        }
    }
}

/** The green main action of the online screens: "+ Tafel aanmaken" and "Start potje". */
@Composable
internal fun OnlineHoofdKnop(tekst: String, onKlik: () -> Unit) {
    // Plain text styled as a button: a green rounded background with text in the theme's
    // background color. The whole padded area calls onKlik.
    Text(tekst,
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(AccentGreen)
            .clickable { onKlik() }
            .padding(horizontal = 16.dp, vertical = 14.dp),
        color = MaterialTheme.colorScheme.background, fontSize = 16.sp,
        fontWeight = FontWeight.Bold)
}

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.klaverjas.net.TafelWachtkamer

/**
 * Wachtkamer van een online tafel: de vier zetels, "Start potje" (alleen voor de host)
 * en "Tafel verlaten".
 */
@Composable
fun OnlineWachtkamerScherm(
    wachtkamer: TafelWachtkamer,
    foutmelding: String?,
    onStartPotje: () -> Unit,
    onVerlaatTafel: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(20.dp)
    ) {
        Text("Wachtkamer", color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp, fontWeight = FontWeight.Bold)

        Spacer(Modifier.height(20.dp))

        Text("ZETELS",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))

        wachtkamer.zetels.forEach { zetel ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 10.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(zetel.positie.name,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 12.sp)
                Text(zetel.naam ?: if (zetel.isBot) "Bot" else "— vrij —",
                    color = MaterialTheme.colorScheme.onBackground, fontSize = 12.sp)
            }
            Spacer(Modifier.height(4.dp))
        }

        Spacer(Modifier.height(20.dp))

        // Only the host may start; the empty seats are then filled with bots by the server.
        if (wachtkamer.benIkHost) {
            OnlineHoofdKnop("Start potje", onStartPotje)
            Spacer(Modifier.height(12.dp))
        }

        Text("Tafel verlaten",
            modifier = Modifier
                .clickable { onVerlaatTafel() }
                .padding(vertical = 8.dp),
            color = MaterialTheme.colorScheme.error)

        foutmelding?.let {
            Spacer(Modifier.height(16.dp))
            Text(it, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        }
    }
}

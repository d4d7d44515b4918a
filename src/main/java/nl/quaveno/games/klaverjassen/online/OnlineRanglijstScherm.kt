/*
 * Shows an online ranking screen in Compose with a back link, a heading, then a loading text, an
 * empty-state text or a scrolling list. The caller owns the data and navigation, and the screen
 * only reads the list and reports the back tap through onTerug.
 */
package nl.quaveno.games.klaverjassen.online

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.klaverjas.net.RanglijstEntry

// A null list means the ranking is still loading.
@Composable
fun OnlineRanglijstScherm(list: List<RanglijstEntry>?, onTerug: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Because clickable comes before padding, the 20 dp bottom padding is also part of the tap
        // area.
        Text("← Terug", modifier = Modifier.clickable{onTerug()}.padding(bottom = 20.dp), color = MaterialTheme.colorScheme.onBackground)
        Text("Ranglijst", fontSize = 22.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onBackground)
        Spacer(Modifier.height(20.dp))
        // The null branch is checked first, so later branches see a non-null list through a smart
        // cast.
        when {
            list == null -> Text("Laden…", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
            list.isEmpty() -> Text("Nog geen afgeronde online potjes.", color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f))
            else -> LazyColumn {
                // Rows have no key, so they are identified by position, and each shows the entry's
                // toString text.
                items(list) { entry ->
                    Text(entry.toString(), color = MaterialTheme.colorScheme.onBackground)
                }
            }
        }
    }
}

/*
 * Renders one opponent as a centered vertical stack: a header row, an optional pass label, then a
 * row of card backs whose count follows aantal. The gepast flag dims both the label text and every
 * card back to 40% alpha, so a single flag drives two separate visual cues.
 */
package nl.quaveno.games.klaverjassen.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.TafelKleuren

/**
 * Draws an opponent's name, an optional dealer mark and a pass state above a fan of face-down
 * cards.
 */
@Composable
internal fun OpponentView(
    aantal: Int,
    naam: String,
    modifier: Modifier = Modifier,
    heeftDeal: Boolean = false,
    gepast: Boolean = false,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The dealer glyph comes before the name in the same row, so when heeftDeal is true
            // the name shifts right by the glyph's width plus 4dp.
            if (heeftDeal) {
                Text(text = "🃏", fontSize = 11.sp)
            }
            Text(
                text = naam,
                color = TafelKleuren.tekstLicht.copy(alpha = 0.8f),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Without this label, the card row sits directly under the header.
        if (gepast) {
            Text(text = "Gepast", color = TafelKleuren.tekstLicht.copy(alpha = 0.4f), fontSize = 9.sp)
        }
        // Overlapping card backs, at most eight of them
        Row(
            horizontalArrangement = Arrangement.spacedBy((-6).dp),
            verticalAlignment = Alignment.Top,
        ) {
            // For example, aantal 13 draws 8 backs and aantal 3 draws 3. A zero or negative aantal
            // makes repeat run no times, which leaves an empty row.
            repeat(minOf(aantal, 8)) {
                // Each back is 18dp wide, and the -6dp spacing makes each further back add only
                // 12dp, so eight backs span 18 + 7×12 = 102dp.
                Box(
                    modifier = Modifier
                        .size(width = 18.dp, height = 26.dp)
                        .clip(RoundedCornerShape(3.dp))
                        .background(if (gepast) TafelKleuren.kaartRug.copy(alpha = 0.4f) else TafelKleuren.kaartRug),
                )
            }
        }
    }
}

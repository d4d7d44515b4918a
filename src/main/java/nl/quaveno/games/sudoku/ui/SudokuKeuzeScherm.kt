/*
 * Renders a Compose screen where the player picks a grid variant and then a difficulty to start a
 * Sudoku game. The chosen variant lives only in local remembered state and starts as KLASSIEK.
 * Tapping a difficulty row sends that difficulty and the current variant to the caller through
 * opGekozen, so the variant must be picked first. While isGenerating is true, the whole picker is
 * swapped for a waiting message. The back and leaderboard links pass straight to the caller's
 * callbacks.
 */
package nl.quaveno.games.sudoku.ui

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import nl.quaveno.games.core.theme.AccentGreen
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant

@Composable
fun SudokuKeuzeScherm(
    isGenerating: Boolean,
    opGekozen: (Moeilijkheidsgraad, RoosterVariant) -> Unit,
    onRanglijst: () -> Unit,
    terug: () -> Unit
) {
    // Plain remember keeps the selection across recompositions but not across leaving the
    // composition or a configuration change, so after rotation it falls back to KLASSIEK.
    var gekozenVariant by remember { mutableStateOf(RoosterVariant.KLASSIEK) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pins the back link to the left edge and the leaderboard link to the right,
        // whatever the screen width.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = "← Terug",
                modifier = Modifier.clickable { terug() },
                color = MaterialTheme.colorScheme.onBackground
            )
            Text(
                text = "Ranglijst →",
                modifier = Modifier.clickable { onRanglijst() },
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f)
            )
        }
        Spacer(Modifier.height(20.dp))
        Text(
            text = "Sudoku",
            fontSize = 24.sp,
            fontWeight = FontWeight.ExtraBold,
            color = MaterialTheme.colorScheme.onBackground
        )
        Spacer(Modifier.height(24.dp))
        // While generating, the variant and difficulty controls are not composed at all, so no
        // second choice can be sent until the caller clears the flag. gekozenVariant is declared
        // outside this branch, so it keeps its value while hidden.
        if (isGenerating) {
            Text(
                text = "Bezig met genereren…",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f)
            )
        } else {
            Text(
                text = "Roostergrootte",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                fontSize = 14.sp
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // One button is drawn per enum entry, in declaration order. weight(1f) gives them
                // equal widths: with n entries, each is (row width − (n−1)·10dp)/n wide.
                RoosterVariant.entries.forEach { variant ->
                    val isGekozen = variant == gekozenVariant
                    // Modifier order matters here. clip comes before background and clickable, so
                    // both the fill and the ripple get rounded corners. clickable comes before
                    // padding, so the padded area is part of the touch target.
                    Text(
                        text = variant.label,
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(
                                if (isGekozen) AccentGreen
                                else MaterialTheme.colorScheme.surface
                            )
                            .clickable { gekozenVariant = variant }
                            .padding(vertical = 12.dp),
                        color = if (isGekozen) Color.White
                                else MaterialTheme.colorScheme.onBackground,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
            Text(
                text = "Kies een moeilijkheidsgraad",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                fontSize = 14.sp
            )
            Spacer(Modifier.height(16.dp))
            // No confirm step follows: a tap calls opGekozen at once with the variant chosen at
            // that moment.
            Moeilijkheidsgraad.entries.forEach { graad ->
                Text(
                    text = graad.label,
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(10.dp))
                        .background(MaterialTheme.colorScheme.surface)
                        .clickable { opGekozen(graad, gekozenVariant) }
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    color = MaterialTheme.colorScheme.onBackground,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                // A spacer follows every row, the last included, so the list ends with a 10dp gap.
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}

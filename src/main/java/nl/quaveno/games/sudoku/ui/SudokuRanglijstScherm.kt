/*
 * Renders a scrollable leaderboard from a map keyed first by grid variant and then by difficulty.
 * The screen walks every RoosterVariant and, inside each one, every Moeilijkheidsgraad in enum
 * order. Each combination gets a heading even when the map has no data for it. A missing list
 * shows a loading text, an empty list shows a no-puzzles message, and any other list becomes
 * numbered rows built from two private helpers for the name and the time. The back link only
 * invokes onTerug, so navigation belongs to the caller.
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.AccentGreen
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.persistence.SudokuRanglijstEntry

/** Toont de ranglijst per rooster-variant en moeilijkheidsgraad. */
@Composable
fun SudokuRanglijstScherm(
    ranglijst: Map<RoosterVariant, Map<Moeilijkheidsgraad, List<SudokuRanglijstEntry>>>,
    onTerug: () -> Unit,
) {
    // Because scrolling is applied before padding, the 20 dp padding belongs to the scrolled
    // content and moves with it, rather than staying as a fixed frame.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "← Terug",
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier
                .clickable { onTerug() }
                .padding(bottom = 20.dp),
        )

        Text(
            text = "Ranglijst",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(20.dp))

        // Iterating the enum entries instead of the map keys gives a fixed order and shows
        // variants the map lacks.
        for (variant in RoosterVariant.entries) {
            Text(
                text = variant.label,
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            Spacer(Modifier.height(12.dp))

            for (moeilijkheidsgraad in Moeilijkheidsgraad.entries) {
                Text(
                    text = moeilijkheidsgraad.label,
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(8.dp))

                // The safe-call chain yields null when either the variant key or the difficulty
                // key is absent, and both cases end in the loading branch.
                val entries = ranglijst[variant]?.get(moeilijkheidsgraad)

                // Null and empty are kept apart: null means no data has arrived for this pair yet,
                // while an empty list means the data arrived and holds no solved puzzles.
                if (entries == null) {
                    Text(
                        text = "Laden…",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
                        fontSize = 13.sp,
                    )
                } else if (entries.isEmpty()) {
                    Text(
                        text = "Nog geen opgeloste puzzels.",
                        color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
                        fontSize = 13.sp,
                    )
                } else {
                    // The list's own order is taken as the ranking, with no sorting here, and
                    // index + 1 turns the zero-based index into a one-based rank such as "1.".
                    entries.forEachIndexed { index, entry ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(8.dp))
                                .background(MaterialTheme.colorScheme.surface)
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                text = "${index + 1}. ${naamOfOnbekend(entry)}",
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 13.sp,
                            )
                            Text(
                                text = formatteerTijd(entry),
                                color = AccentGreen,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        Spacer(Modifier.height(6.dp))
                    }
                }

                Spacer(Modifier.height(16.dp))
            }
        }
    }
}

/**
 * Both empty and whitespace-only names fall back to "Speler", because takeIf returns null for
 * them.
 */
private fun naamOfOnbekend(entry: SudokuRanglijstEntry): String =
    entry.spelerNaam.takeIf { it.isNotBlank() } ?: "Speler"

private fun formatteerTijd(entry: SudokuRanglijstEntry): String {
    // Integer division drops the remainder and minutes are not capped at 59, so 3725 seconds gives
    // 62 minutes and 5 seconds.
    val min = entry.secondenVerstreken / 60
    val sec = entry.secondenVerstreken % 60
    // Seconds are zero-padded to two digits but minutes are not, so 125 seconds shows as "2:05"
    // and 3725 shows as "62:05".
    return "%d:%02d".format(min, sec)
}

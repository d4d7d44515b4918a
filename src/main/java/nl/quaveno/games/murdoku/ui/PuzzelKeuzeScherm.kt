/*
 * Shows a back link, a title and a scrollable list of every registered puzzle, grouped under a
 * heading per difficulty. Tapping a row hands that puzzle's metadata to the caller through
 * opGekozen. Each row looks up its solved state in the repository on its own and adds a checkmark
 * once the lookup says the puzzle is solved.
 */
package nl.quaveno.games.murdoku.ui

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.murdoku.persistence.Moeilijkheid
import nl.quaveno.games.murdoku.persistence.MurdokuDatabase
import nl.quaveno.games.murdoku.persistence.MurdokuRepository
import nl.quaveno.games.murdoku.persistence.PuzzelMeta
import nl.quaveno.games.murdoku.persistence.PuzzelRegister

/**
 * Keuze-scherm: kies een puzzel, gegroepeerd per moeilijkheid.
 */
@Composable
fun PuzzelKeuzeScherm(
    opGekozen: (PuzzelMeta) -> Unit,
    terug: () -> Unit
) {
    val context = LocalContext.current
    // Keyed on the context, so the repository is built once and reused across recompositions
    // rather than recreated each time the screen redraws.
    val repository = remember(context) { MurdokuRepository(MurdokuDatabase.getInstance(context).dao()) }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MurdokuKleuren.achtergrond)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Only the text is clickable, and the padding comes after clickable, so the 16 dp gap
        // below the link is not part of the tap area.
        Text(
            text = "← Terug",
            modifier = Modifier
                .clickable { terug() }
                .padding(bottom = 16.dp),
            color = MurdokuKleuren.tekstLicht,
        )
        Text(
            text = "Murdoku",
            color = MurdokuKleuren.tekstLicht,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(16.dp))
        // Each lazy item is a whole difficulty group, so the heading and all of that group's rows
        // are composed together. Laziness applies only per group, not per puzzle.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Per moeilijkheid een sectie-kop met daaronder de puzzels.
            items(groepeerPerMoeilijkheid()) { (moeilijkheid, puzzels) ->
                Text(
                    text = labelVoor(moeilijkheid),
                    modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                    color = MurdokuKleuren.tekstGedimd,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                puzzels.forEach { meta ->
                    // The id that markeerOpgelost stores is the file name without ".json".
                    val opgelost by produceState(false, meta) {
                        // The state starts as false and is keyed on meta. A row therefore shows no
                        // checkmark until the lookup returns, and the lookup runs again if the row
                        // gets a different puzzle.
                        value = repository.isOpgelost(meta.bestandsnaam.removeSuffix(".json"))
                    }
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.dp))
                            .background(MurdokuKleuren.paneelAchtergrond)
                            .clickable { opGekozen(meta) }
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = meta.scenario,
                            color = MurdokuKleuren.tekstLicht,
                        )
                        // The checkmark is added only when the lookup returned true. Unsolved rows
                        // and rows still waiting on the lookup show just the scenario text.
                        if (opgelost) Text("✓", Modifier.padding(start = 8.dp), color = MurdokuKleuren.accent)
                    }
                    Spacer(Modifier.height(6.dp))
                }
            }
        }
    }
}

/**
 * Groups follow the declaration order of Moeilijkheid, and within a group puzzles keep their order
 * from PuzzelRegister.ALLE. Empty groups are dropped: if ALLE held only MAKKELIJK puzzles, the
 * result would be one pair and the screen would show one heading.
 */
private fun groepeerPerMoeilijkheid(): List<Pair<Moeilijkheid, List<PuzzelMeta>>> {
    return Moeilijkheid.entries
        .map { dif -> dif to PuzzelRegister.ALLE.filter { it.moeilijkheid == dif } }
        .filter { (_, puzzels) -> puzzels.isNotEmpty() }
}

/**
 * Because this when is an expression over the enum, adding a Moeilijkheid entry stops compilation
 * until it gets its own label here.
 */
private fun labelVoor(moeilijkheid: Moeilijkheid): String = when (moeilijkheid) {
    Moeilijkheid.ZEER_MAKKELIJK -> "ZEER MAKKELIJK (6×6)"
    Moeilijkheid.MAKKELIJK -> "MAKKELIJK (7×7)"
    Moeilijkheid.GEMIDDELD -> "GEMIDDELD (8×8)"
}

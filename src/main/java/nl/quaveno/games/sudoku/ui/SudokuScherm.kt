/*
 * Renders the Sudoku play screen with Jetpack Compose from a SudokuUiState, and passes game
 * actions to SudokuViewModel methods; its only own state is two dialog flags. The screen stacks,
 * top to bottom, a header, a row of tool buttons, the grid, a number pad (or a solved message) and
 * two buttons to restart or start a new game. The grid builds its cells from the clues, the
 * entered values and the notes, then draws the cell and box lines on a Canvas inside the same Box.
 * Cell highlighting is worked out again on every recomposition from the selected cell. The grid
 * size and box shape come from the puzzle variant, so boxes do not have to be square.
 */
package nl.quaveno.games.sudoku.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.AccentGreen
import nl.quaveno.games.sudoku.model.celIndex

@Composable
fun SudokuScherm(
    state: SudokuUiState,
    viewModel: SudokuViewModel,
    terugNaarStart: () -> Unit
) {
    // Renders nothing when no puzzle is loaded. Because of the early return, the remember calls
    // below are not reached in that case.
    val puzzel = state.puzzel ?: return
    val variant = puzzel.variant
    // Both dialog flags are kept with remember rather than rememberSaveable, so they survive
    // recomposition but are reset by a configuration change.
    var nieuwSpelDialoog by remember { mutableStateOf(false) }
    var herstartDialoog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The header puts the back link on the left and the difficulty label with the elapsed time
        // on the right. For example, 125 seconds is shown as "2:05".
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("← Terug", color = MaterialTheme.colorScheme.onBackground, modifier = Modifier.clickable(onClick = terugNaarStart))
            Text(
                text = "${puzzel.moeilijkheidsgraad.label} · ${formatteerTijd(state.secondenVerstreken)}",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 13.sp
            )
        }

        Spacer(Modifier.height(12.dp))

        // The tools receive only the state flags and view-model method references. Which cell a
        // tool acts on is left to the view model.
        Gereedschapspaneel(
            kanOngedaanMaken = state.kanOngedaanMaken,
            notitieModus = state.notitieModus,
            onOngedaanMaken = viewModel::ongedaanMaken,
            onGebruikHint = viewModel::gebruikHint,
            onWisCel = viewModel::wisCel,
            onSchakelNotitieModus = viewModel::schakelNotitieModus
        )

        Spacer(Modifier.height(12.dp))

        // The variant's grootte, boxHoogte and boxBreedte control both the cell layout and which
        // lines are drawn thick. The arrays are indexed with celIndex.
        SudokuRaster(
            grootte = variant.grootte,
            boxHoogte = variant.boxHoogte,
            boxBreedte = variant.boxBreedte,
            opgave = puzzel.opgave,
            ingevuld = state.ingevuld,
            notities = state.notities,
            geselecteerdeCel = state.geselecteerdeCel,
            conflicterendeCellen = state.conflicterendeCellen,
            onCelKlik = viewModel::selecteerCel
        )

        Spacer(Modifier.height(16.dp))

        // Once the puzzle is solved, the number pad is replaced by the message, so no further
        // digits can be entered from this screen.
        if (state.opgelost) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Opgelost!", color = AccentGreen, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                Text(
                    "in ${formatteerTijd(state.secondenVerstreken)}",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 13.sp
                )
            }
        } else {
            Getallenraster(grootte = variant.grootte, boxBreedte = variant.boxBreedte, onGetalKlik = viewModel::voerGetalIn)
        }

        // Duwt de actieknoppen naar de onderkant
        Spacer(Modifier.weight(1f))

        // Neither button acts straight away. Each only sets a flag, and the view model is called
        // only when the matching dialog is confirmed.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            Text(
                text = "Restart",
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(MaterialTheme.colorScheme.surface)
                    .clickable { herstartDialoog = true }
                    .padding(vertical = 14.dp)
            )
            Text(
                text = "New Game",
                color = Color.White,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AccentGreen)
                    .clickable { nieuwSpelDialoog = true }
                    .padding(vertical = 14.dp)
            )
        }
    }

    // On "Ja" the flag is cleared before terugNaarKeuze is called. A tap outside the dialog or
    // "Nee" only clears the flag.
    if (nieuwSpelDialoog) {
        AlertDialog(
            onDismissRequest = { nieuwSpelDialoog = false },
            title = { Text("Nieuw spel") },
            text = { Text("Huidige game wordt afgebroken.") },
            confirmButton = {
                TextButton(onClick = { nieuwSpelDialoog = false; viewModel.terugNaarKeuze() }) { Text("Ja") }
            },
            dismissButton = {
                TextButton(onClick = { nieuwSpelDialoog = false }) { Text("Nee") }
            }
        )
    }

    // Same pattern as the new-game dialog, but confirming calls herstart, which keeps the current
    // puzzle in play.
    if (herstartDialoog) {
        AlertDialog(
            onDismissRequest = { herstartDialoog = false },
            title = { Text("Herstarten?") },
            text = { Text("Alle voortgang in deze puzzel wordt gewist.") },
            confirmButton = {
                TextButton(onClick = { herstartDialoog = false; viewModel.herstart() }) { Text("Ja") }
            },
            dismissButton = {
                TextButton(onClick = { herstartDialoog = false }) { Text("Nee") }
            }
        )
    }
}

/**
 * Splits the seconds into minutes by integer division and zero-pads the remaining seconds to two
 * digits. For example, 3725 gives 62 and 5, shown as "62:05"; minutes are never turned into hours.
 */
private fun formatteerTijd(secondenVerstreken: Int): String {
    val minuten = secondenVerstreken / 60
    val seconden = secondenVerstreken % 60
    return "%d:%02d".format(minuten, seconden)
}

/**
 * Lays out four 40dp buttons aligned to the right. Each icon is drawn with the colour that
 * GereedschapKnop passes in as `it`, so the disabled and active tints apply to it.
 */
@Composable
private fun Gereedschapspaneel(
    kanOngedaanMaken: Boolean,
    notitieModus: Boolean,
    onOngedaanMaken: () -> Unit,
    onGebruikHint: () -> Unit,
    onWisCel: () -> Unit,
    onSchakelNotitieModus: () -> Unit
) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
        // The undo button is the only one whose enabled flag comes from state. While
        // kanOngedaanMaken is false, it cannot be clicked and its icon is faded.
        GereedschapKnop(
            actief = false,
            enabled = kanOngedaanMaken,
            onClick = onOngedaanMaken,
            icon = {
                Canvas(modifier = Modifier.size(18.dp)) {
                    // Stroke widths are converted from dp to pixels, so the icon lines keep their
                    // look across screen densities.
                    drawCircle(it, size.minDimension / 2f, style = Stroke(width = 2.5f.dp.toPx()))
                    drawLine(
                        it,
                        Offset(0f, size.height),
                        Offset(size.width, 0f),
                        strokeWidth = 2.5f.dp.toPx()
                    )
                }
            }
        )

        Spacer(Modifier.width(10.dp))

        GereedschapKnop(
            actief = false,
            onClick = onGebruikHint,
            icon = {
                Canvas(modifier = Modifier.size(18.dp)) {
                    // The hint icon is an outlined circle a third of the canvas size, a filled
                    // centre dot, and a thin diagonal from the top-left corner to the bottom-right
                    // corner.
                    drawCircle(it, radius = size.minDimension / 3f, center = center, style = Stroke(width = 2.5f.dp.toPx()))
                    drawCircle(it, radius = 2.5f.dp.toPx(), center = center)
                    drawLine(it, Offset(0f, 0f), Offset(size.width, size.height), strokeWidth = 1.5f.dp.toPx())
                }
            }
        )

        Spacer(Modifier.width(10.dp))

        GereedschapKnop(
            actief = false,
            onClick = onWisCel,
            icon = {
                Canvas(modifier = Modifier.size(18.dp)) {
                    // Every corner of the eraser outline is a fraction of the canvas size, so the
                    // shape scales with the 18dp box. The extra line from the top edge to the
                    // bottom edge splits it into two parts.
                    val dikte = 2.5f.dp.toPx()
                    val eraser = Path().apply {
                        moveTo(size.width * 0.05f, size.height * 0.50f)
                        lineTo(size.width * 0.25f, size.height * 0.05f)
                        lineTo(size.width * 0.95f, size.height * 0.50f)
                        lineTo(size.width * 0.75f, size.height * 0.95f)
                        close()
                    }
                    drawPath(eraser, it, style = Stroke(width = dikte))
                    drawLine(it, Offset(size.width * 0.50f, size.height * 0.05f), Offset(size.width * 0.75f, size.height * 0.95f), strokeWidth = dikte)
                }
            }
        )

        Spacer(Modifier.width(10.dp))

        // The notes toggle is the only button whose actief flag follows state, so it is
        // highlighted while notitieModus is on.
        GereedschapKnop(
            actief = notitieModus,
            onClick = onSchakelNotitieModus,
            icon = {
                Text("✎", color = it, fontSize = 16.sp)
            }
        )
    }
}

/**
 * The background depends only on actief. For the icon colour, the when checks enabled before
 * actief, so a disabled button shows the faded colour even if it is active.
 */
@Composable
private fun GereedschapKnop(
    actief: Boolean,
    enabled: Boolean = true,
    onClick: () -> Unit,
    icon: @Composable (Color) -> Unit
) {
    val bgKleur = if (actief) AccentGreen.copy(alpha = 0.25f) else MaterialTheme.colorScheme.surface
    val iconKleur = when {
        !enabled -> MaterialTheme.colorScheme.onBackground.copy(alpha = 0.25f)
        actief -> AccentGreen
        else -> MaterialTheme.colorScheme.onBackground.copy(alpha = 0.75f)
    }
    Box(
        modifier = Modifier
            .size(40.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(bgKleur)
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        icon(iconKleur)
    }
}

/**
 * Returns false for the selected cell itself. Otherwise it derives row and column by dividing the
 * index by grootte and taking the remainder, and counts two cells as peers when they share a row,
 * a column, or both box coordinates (row divided by boxHoogte and column divided by boxBreedte).
 * For example, on a 9x9 grid with 3x3 boxes, index 30 (row 3, column 3) and index 40 (row 4,
 * column 4) are both in box (1,1), so they are peers.
 */
private fun isPeerCel(index: Int, geselecteerd: Int, grootte: Int, boxHoogte: Int, boxBreedte: Int): Boolean {
    if (index == geselecteerd) return false
    val (rij, kolom) = index / grootte to index % grootte
    val (geselRij, geselKolom) = geselecteerd / grootte to geselecteerd % grootte
    return rij == geselRij || kolom == geselKolom || (rij / boxHoogte == geselRij / boxHoogte && kolom / boxBreedte == geselKolom / boxBreedte)
}

@Composable
private fun SudokuRaster(
    grootte: Int,
    boxHoogte: Int,
    boxBreedte: Int,
    opgave: IntArray,
    ingevuld: IntArray,
    notities: Array<Set<Int>>,
    geselecteerdeCel: Int?,
    conflicterendeCellen: Set<Int>,
    onCelKlik: (Int) -> Unit
) {
    // These colours are read once per composition, so the loop over the cells reuses them instead
    // of looking up the theme for each cell.
    val achtergrond = MaterialTheme.colorScheme.surface
    val standaardLijnKleur = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.30f)
    val standaardTekstKleur = MaterialTheme.colorScheme.onBackground
    val conflictKleur = Color(0xFFE05252)
    val selectieKleur = AccentGreen.copy(alpha = 0.28f)
    val gelijkeGetalKleur = AccentGreen.copy(alpha = 0.14f)
    val peerKleur = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.06f)
    val notitieKleur = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.50f)
    // Holds the value of the selected cell, or null when no cell is selected or the selected cell
    // is empty (0). When it is null, no cell gets the same-number tint.
    val geselecteerdGetal = geselecteerdeCel?.let { gesel -> ingevuld[gesel].takeIf { it != 0 } }

    // aspectRatio(1f) makes the grid square from the full width. Rows and cells share that space
    // equally through weight(1f).
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(achtergrond),
        contentAlignment = Alignment.TopStart
    ) {
        Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            for (rij in 0 until grootte) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    for (kolom in 0 until grootte) {
                        val cel = celIndex(rij, kolom, grootte)
                        val isOpgave = opgave[cel] != 0
                        val waarde = ingevuld[cel]

                        // The first match wins: selection, then same number, then peer. For
                        // example, a peer cell that holds the selected number gets the same-number
                        // tint, not the peer tint.
                        val achtergrondCel = when {
                            cel == geselecteerdeCel -> selectieKleur
                            geselecteerdGetal != null && waarde == geselecteerdGetal -> gelijkeGetalKleur
                            geselecteerdeCel != null && isPeerCel(cel, geselecteerdeCel, grootte, boxHoogte, boxBreedte) -> peerKleur
                            else -> Color.Transparent
                        }

                        // Clue cells (nonzero in opgave) have clicks disabled, so onCelKlik fires
                        // only for cells the player can edit.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .background(achtergrondCel)
                                .clickable(enabled = !isOpgave) { onCelKlik(cel) },
                            contentAlignment = Alignment.Center
                        ) {
                            // A nonzero value hides any notes for that cell. Clues are shown from
                            // ingevuld as well and are set apart only by bold text. Notes appear
                            // only when the cell is empty and has candidates.
                            if (waarde != 0) {
                                Text(
                                    text = waarde.toString(),
                                    color = if (cel in conflicterendeCellen) conflictKleur else standaardTekstKleur,
                                    fontSize = 18.sp,
                                    fontWeight = if (isOpgave) FontWeight.Bold else FontWeight.Normal
                                )
                            } else if (notities[cel].isNotEmpty()) {
                                NotitieRaster(kandidaten = notities[cel], kleur = notitieKleur)
                            }
                        }
                    }
                }
            }
        }

        // The Canvas comes after the Column in the same Box, so the grid lines are drawn on top of
        // the cell backgrounds.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val bw = size.width
            val bh = size.height
            val cw = bw / grootte
            val ch = bh / grootte

            // Vertical lines sit at i times the cell width, for i from 0 to grootte inclusive, so
            // both outer edges are drawn too. A line is drawn thick every boxBreedte columns; for
            // example, with 9 and 3 the lines at i = 0, 3, 6 and 9 are 3 pixels wide. Widths are
            // raw pixels, not dp.
            for (i in 0..grootte) {
                val dikte = if (i % boxBreedte == 0) 3f else 1f
                drawLine(
                    color = standaardLijnKleur,
                    start = Offset(i * cw, 0f),
                    end = Offset(i * cw, bh),
                    strokeWidth = dikte
                )
            }
            // Horizontal lines follow the same rule, but use boxHoogte. For a variant with 2-row
            // boxes, every second horizontal line is thick.
            for (i in 0..grootte) {
                val dikte = if (i % boxHoogte == 0) 3f else 1f
                drawLine(
                    color = standaardLijnKleur,
                    start = Offset(0f, i * ch),
                    end = Offset(bw, i * ch),
                    strokeWidth = dikte
                )
            }
        }
    }
}

/**
 * Shows the candidates in a fixed 3x3 mini grid whatever size the puzzle is, so only candidates 1
 * to 9 can appear.
 */
@Composable
private fun NotitieRaster(kandidaten: Set<Int>, kleur: Color) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(2.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (rij in 0..2) {
            Row(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                for (kolom in 0..2) {
                    // Maps each mini-grid position to a digit. For example, row 1, column 2 gives
                    // 1*3+2+1 = 6. A slot stays empty unless that digit is in kandidaten.
                    val getal = rij * 3 + kolom + 1
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        contentAlignment = Alignment.Center
                    ) {
                        if (getal in kandidaten) {
                            Text(text = getal.toString(), color = kleur, fontSize = 8.sp)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun Getallenraster(
    grootte: Int,
    boxBreedte: Int,
    onGetalKlik: (Int) -> Unit
) {
    // Ceiling division gives the number of pad rows, with boxBreedte buttons in each row. For
    // example, grootte 9 with boxBreedte 3 gives (9+2)/3 = 3 rows, and grootte 6 with boxBreedte 2
    // also gives 3.
    val rijen = (grootte + boxBreedte - 1) / boxBreedte

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        for (rij in 0 until rijen) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                for (kolom in 0 until boxBreedte) {
                    // Numbers the buttons from 1 across the rows. In a partly filled last row, any
                    // slot past grootte gets a weighted Spacer, so the remaining buttons keep the
                    // same width as those above.
                    val getal = rij * boxBreedte + kolom + 1
                    if (getal <= grootte) {
                        Text(
                            text = getal.toString(),
                            color = AccentGreen,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(10.dp))
                                .background(MaterialTheme.colorScheme.surface)
                                .clickable { onGetalKlik(getal) }
                                .padding(vertical = 16.dp)
                        )
                    } else {
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
    }
}

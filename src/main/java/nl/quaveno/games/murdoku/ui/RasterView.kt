/*
 * Draws the Murdoku board as column labels C1..Cn along the top, row labels R1..Rn down a left
 * gutter, and a square grid of tappable cells sized to fit the available space. RasterView builds
 * lookup maps once per composition: room indices, cell-to-suspect, suspects by id, and the label
 * cell per room. It hands these to Cel for every grid position. Each Cel draws its room colour,
 * its own borders and floor texture, then picks one piece of content by a fixed priority. The
 * content is a placed suspect, a manual cross, pencil letters, an automatic cross or the cell's
 * object.
 */
package nl.quaveno.games.murdoku.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.model.Verdachte

private val KOP = 20.dp
private val GOOT = 20.dp

/**
 * Het speelveld: kolom- en rijkoppen met daarnaast een raster van cellen.
 *
 * Elke cel tekent zelf zijn kamerkleur, kamerranden en inhoud en meldt tikken
 * via [opVakjeGetikt].
 */
@Composable
fun RasterView(
    puzzel: Puzzel,
    plaatsingen: Map<String, Vakje>,
    kruisjes: Set<Pair<Int, Int>>,
    potloodPerVakje: Map<Pair<Int, Int>, Set<String>>,
    animatieVerdachteId: String?,
    modifier: Modifier = Modifier,
    opVakjeGetikt: (Vakje) -> Unit,
) {
    // Position in puzzel.kamers, used by Cel to pick a palette colour when a room has no colour of
    // its own.
    val kamerIndices = puzzel.kamers.withIndex().associate { (i, k) -> k.id to i }
    // Reverses the placements into cell to suspect, so each cell can find its occupant directly;
    // if two suspects share a cell, associate keeps the last one.
    val vakjeNaarVerdacht = plaatsingen.entries.associate { (vId, pos) ->
        pos to puzzel.verdachten.first { it.id == vId }
    }
    val verdachtenByID = puzzel.verdachten.associateBy { it.id }
    val kamerVakjes = puzzel.vakjes.groupBy { it.kamerId }
    // Each room gets its name label on the cell with the smallest row+column sum, so the one
    // nearest the top-left. For cells (0,2) and (1,0) the sums are 2 and 1, so (1,0) wins. On a
    // tie, minBy keeps the first cell in puzzel.vakjes order.
    val labels = kamerVakjes.mapValues { (_, cs) -> cs.minBy { it.rij + it.kolom } }

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // The grid stays square: it takes the smaller of the width left after the row gutter and
        // the height left after the header, clamped so it never goes negative.
        val beschikbaar = minOf(maxWidth - GOOT, maxHeight - KOP).coerceAtLeast(0.dp)
        // Example: 380dp wide, a larger height and grootte 6 gives (380 - 20) / 6 = 60dp per cell.
        val cel = beschikbaar / puzzel.grootte

        Column {
            Row {
                Spacer(Modifier.width(GOOT))
                for (kolom in 0 until puzzel.grootte) {
                    Box(Modifier.width(cel), contentAlignment = Alignment.Center) {
                        Text("C${kolom + 1}", color = MurdokuKleuren.tekstGedimd, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }

            Row {
                Column(modifier = Modifier.width(GOOT)) {
                    for (rij in 0 until puzzel.grootte) {
                        Box(Modifier.height(cel).fillMaxWidth(), contentAlignment = Alignment.Center) {
                            Text("R${rij + 1}", color = MurdokuKleuren.tekstGedimd, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }

                Column {
                    for (rij in 0 until puzzel.grootte) {
                        Row {
                            for (kolom in 0 until puzzel.grootte) {
                                // vakjeOp can return null. Cel then draws a plain background
                                // block, and the click lambda below does nothing for it.
                                val vakje = puzzel.vakjeOp(rij, kolom)
                                val isLabel = vakje != null && labels[vakje.kamerId] == vakje

                                Cel(
                                    vakje = vakje,
                                    celGrootte = cel,
                                    puzzel = puzzel,
                                    kamerIndices = kamerIndices,
                                    vakjeNaarVerdacht = vakjeNaarVerdacht,
                                    verdachtenByID = verdachtenByID,
                                    isLabel = isLabel,
                                    kruisjes = kruisjes,
                                    potloodPerVakje = potloodPerVakje,
                                    animatieVerdachteId = animatieVerdachteId,
                                    onClick = { vakje?.let(opVakjeGetikt) },
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Of een vakje een automatisch kruisje toont: het vakje is bezetbaar of heeft geen object,
 * en een ander geplaatst vakje ligt in dezelfde rij of kolom. */
internal fun toontAutoKruisje(vakje: Vakje, geplaatsteVakjes: Set<Vakje>): Boolean {
    // A cell that is not bezetbaar but holds an object never gets an automatic cross.
    if (!vakje.bezetbaar && vakje.objectType != null) return false
    // The cell itself is excluded, so a placed cell does not cross itself out. Any other placed
    // cell in the same row or column is enough.
    return geplaatsteVakjes.any { p ->
        p != vakje && (p.rij == vakje.rij || p.kolom == vakje.kolom)
    }
}

@Composable
private fun Cel(
    vakje: Vakje?,
    celGrootte: Dp,
    puzzel: Puzzel,
    kamerIndices: Map<String, Int>,
    vakjeNaarVerdacht: Map<Vakje, Verdachte>,
    verdachtenByID: Map<String, Verdachte>,
    isLabel: Boolean,
    kruisjes: Set<Pair<Int, Int>>,
    potloodPerVakje: Map<Pair<Int, Int>, Set<String>>,
    animatieVerdachteId: String?,
    onClick: () -> Unit,
) {
    if (vakje == null) {
        Box(Modifier.size(celGrootte).background(MurdokuKleuren.achtergrond))
        return
    }

    // A room colour of 0 means none is set. The room then takes a palette colour chosen by its
    // index in kamerIndices.
    val kamer = puzzel.kamers.first { it.id == vakje.kamerId }
    val basis = if (kamer.kleur != 0) Color(kamer.kleur) else MurdokuKleuren.kamerKleur(kamerIndices.getValue(vakje.kamerId))

    // A neighbour in another room, or no neighbour (vakjeOp gives null, and null never equals the
    // id), marks that side as a room border.
    val bKamer = puzzel.vakjeOp(vakje.rij - 1, vakje.kolom)?.kamerId != vakje.kamerId
    val oKamer = puzzel.vakjeOp(vakje.rij + 1, vakje.kolom)?.kamerId != vakje.kamerId
    val lKamer = puzzel.vakjeOp(vakje.rij, vakje.kolom - 1)?.kamerId != vakje.kamerId
    val rKamer = puzzel.vakjeOp(vakje.rij, vakje.kolom + 1)?.kamerId != vakje.kamerId

    val dik = 2.dp
    val dun = 1.dp
    val kamerLijnKleur = MurdokuKleuren.achtergrond
    val rasterKleur = Color.White.copy(alpha = 0.06f)

    val celModifier = Modifier.size(celGrootte)
        .background(basis)
        .drawBehind {
            // Each cell draws all four of its own edges inside its bounds: a 2dp line in the
            // background colour on room borders, and a faint 1dp grid line elsewhere. Offsetting
            // each line by half its width keeps the stroke inside the cell. So where two rooms
            // meet, both cells draw 2dp, and the border shows as 4dp.
            val dikPx = dik.toPx(); val dunPx = dun.toPx()
            fun tekenRand(aanwezig: Boolean, horizontaal: Boolean, tweeKant: Boolean) {
                val breed = if (aanwezig) dikPx else dunPx
                val kleur = if (aanwezig) kamerLijnKleur else rasterKleur
                val pos = breed / 2
                when {
                    horizontaal && !tweeKant -> drawLine(kleur, Offset(0f, pos), Offset(size.width, pos), breed)
                    horizontaal && tweeKant -> drawLine(kleur, Offset(0f, size.height - pos), Offset(size.width, size.height - pos), breed)
                    !horizontaal && !tweeKant -> drawLine(kleur, Offset(pos, 0f), Offset(pos, size.height), breed)
                    !horizontaal && tweeKant -> drawLine(kleur, Offset(size.width - pos, 0f), Offset(size.width - pos, size.height), breed)
                }
            }
            tekenRand(bKamer, true, false)
            tekenRand(oKamer, true, true)
            tekenRand(lKamer, false, false)
            tekenRand(rKamer, false, true)
        }
        .clickable(onClick = onClick)

    Box(modifier = celModifier, contentAlignment = Alignment.Center) {
        VloerTextuur()

        if (isLabel) {
            KamerPil(naam = kamer.naam, modifier = Modifier.align(Alignment.TopStart))
        }

        val geplaatstVerdacht = vakjeNaarVerdacht[vakje]
        // Checked only for empty cells. vakjeNaarVerdacht.keys holds every occupied cell, so this
        // crosses out cells sharing a row or column with any placed suspect.
        val autoKruisje = geplaatstVerdacht == null && toontAutoKruisje(vakje, vakjeNaarVerdacht.keys)

        // Potloodnotities voor dit vakje.
        val notities = potloodPerVakje[vakje.rij to vakje.kolom] ?: emptySet<String>()

        // Only the first matching case is drawn. A placed suspect hides a manual cross, and a
        // manual cross hides pencil notes. Notes hide the automatic cross, and all of these hide
        // the cell's object.
        when {
            // Geplaatste verdachte, met animatie als het de zojuist geplaatste is
            geplaatstVerdacht != null -> {
                Box(contentAlignment = Alignment.Center) {
                    // The pulse plays only on the cell of the suspect whose id matches
                    // animatieVerdachteId.
                    if (geplaatstVerdacht.id == animatieVerdachteId) {
                        PlaatsAnimatie()
                    }
                    VerdachtePortret(geplaatstVerdacht, Modifier.fillMaxSizeFractie(0.8f))
                }
            }
            (vakje.rij to vakje.kolom) in kruisjes -> {
                Text("✕", color = MurdokuKleuren.fout, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
            notities.isNotEmpty() -> {
                // Note ids with no matching suspect are dropped, and each remaining suspect shows
                // as the first letter of its name.
                PotloodLetters(notities.mapNotNull { id -> verdachtenByID[id]?.naam?.first() })
            }
            autoKruisje -> {
                Text("✕", color = MurdokuKleuren.tekstGedimd, fontSize = 16.sp)
            }
            vakje.objectType != null -> {
                ObjectPlaatje(vakje.objectType, Modifier.fillMaxSizeFractie(0.68f))
            }
        }
    }
}

/** Pil die de kamernaam linksboven in het vakje toont. */
@Composable
private fun KamerPil(naam: String, modifier: Modifier = Modifier) {
    // Keyed on naam, so a new name starts again at the normal size.
    var klein by remember(naam) { mutableStateOf(false) }
    Box(
        modifier = modifier
            .padding(2.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(Color.Black.copy(alpha = 0.45f))   // half doorzichtig over de vloer
            .padding(horizontal = 3.dp, vertical = 1.dp),
    ) {
        // The first layout that overflows sets klein, which recomposes the text at 6.5sp. It never
        // switches back to 8sp while the name stays the same.
        Text(
            text = naam,
            color = Color.White,
            fontSize = if (klein) 6.5.sp else 8.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1,
            onTextLayout = { if (!klein && it.hasVisualOverflow) klein = true },   // verkleint alleen bij échte overloop
            style = TextStyle(shadow = Shadow(color = Color.Black.copy(alpha = 0.8f), blurRadius = 2f)),
        )
    }
}

/** Subtiele diagonale 'vloer'-textuur, getekend als lijnen op een Canvas. */
@Composable
private fun VloerTextuur() {
    Canvas(Modifier.fillMaxSize()) {
        // Lines run at 45 degrees from bottom-left to top-right. They start one cell height left
        // of the cell so its bottom-left corner is covered too. Spacing is 30% and thickness 2% of
        // the smaller side. Example: a 60px cell gives offsets -60, -42, -24, -6, 12, 30 and 48,
        // so 7 lines each 1.2px thick.
        val lijnDikte = size.minDimension * 0.02f
        val afstand = size.minDimension * 0.3f
        var offset = -size.height
        while (offset < size.width) {
            drawLine(
                color = Color.Black.copy(alpha = 0.05f),
                start = Offset(offset, size.height),
                end = Offset(offset + size.height, 0f),
                strokeWidth = lijnDikte,
            )
            offset += afstand
        }
    }
}

/** Potloodnotities als beginletters: hooguit vier, twee per rij. */
@Composable
private fun PotloodLetters(letters: List<Char>) {
    Column {
        // Example: three notes give a row of two letters and a row of one. A fifth or later note
        // is not shown.
        letters.take(4).chunked(2).forEach { rij ->
            Row {
                rij.forEach { letter ->
                    Box(
                        Modifier.size(12.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            text = letter.toString(),
                            color = MurdokuKleuren.tekstLicht,
                            fontSize = 10.sp,
                            lineHeight = 10.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Sizes the content to a fraction of the cell, such as 0.8 for a portrait and 0.68 for an object.
 */
private fun Modifier.fillMaxSizeFractie(fractie: Float) = this.then(Modifier.fillMaxSize(fractie))
/** Cirkel in de accentkleur die bij het plaatsen van een verdachte kort verschijnt en vervaagt. */
@Composable
private fun PlaatsAnimatie() {
    val schaal = remember { Animatable(1.4f) }
    val alpha = remember { Animatable(0.6f) }
    // The effect runs once each time this composable enters composition. The scale spring runs in
    // a child coroutine, so it plays at the same time as the 250ms fade instead of before it.
    // After the fade the remembered alpha stays at 0, so the circle stays invisible for as long as
    // this composable is shown.
    LaunchedEffect(Unit) {
        launch {
            schaal.animateTo(
                targetValue = 1f,
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioMediumBouncy,
                    stiffness = Spring.StiffnessLow,
                ),
            )
        }
        alpha.animateTo(0f, tween(250))
    }
    Canvas(modifier = Modifier.fillMaxSize()) {
        // The radius is half the cell's smaller side times the scale. It starts at 1.4 times that
        // and settles, with a bounce, at exactly half the cell.
        drawCircle(color = MurdokuKleuren.accent.copy(alpha = alpha.value), radius = size.minDimension * 0.5f * schaal.value)
    }
}

package nl.quaveno.games.spider.ui

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.core.theme.TafelKleuren
import nl.quaveno.games.spider.model.Kaart
import nl.quaveno.games.spider.model.SpiderState

/**
 * Het hele Spider-scherm: de keuze van het aantal kleuren zolang er geen spel is, daarna het bord.
 * Tik-tik bediening: tik een kaart om de reeks vanaf die kaart te kiezen, tik dan de doelkolom.
 */
@Composable
fun SpiderScherm(
    toestand: SpiderUi,
    callbacks: SpiderViewModel,
    terugNaarStart: () -> Unit
) {
    val context = LocalContext.current
    // Landscape while the game is shown (ten columns); the previous orientation returns on leave.
    DisposableEffect(Unit) {
        val activity = context as? Activity
        val vorige = activity?.requestedOrientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        OrientatieHerstel(activity, vorige)
    }
    BackHandler(onBack = terugNaarStart)
    // Bound once per view model, so the buttons get the same callback instance on recomposition.
    val terug = remember(callbacks) { TerugAanroep(callbacks) }
    val deel = remember(callbacks) { DeelAanroep(callbacks) }
    val hint = remember(callbacks) { HintAanroep(callbacks) }
    // Plain remember, so an open dialog is not restored after the activity is recreated.
    var nieuwSpelDialoog by remember { mutableStateOf(false) }
    val spel = toestand.spel

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(TafelKleuren.achtergrond)
            .padding(horizontal = 10.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("← Terug", color = TafelKleuren.tekstLicht, modifier = Modifier.clickable(onClick = terugNaarStart))
            if (spel != null) {
                Text(
                    "${kleurenTekst(spel.kleuren)} · Zetten: ${spel.zetten} · Reeksen: ${spel.voltooid.size}/8",
                    color = TafelKleuren.tekstLicht.copy(alpha = 0.7f),
                    fontSize = 13.sp
                )
            }
        }

        if (spel == null) {
            Text("Spider", color = TafelKleuren.tekstLicht, fontSize = 27.sp, fontWeight = FontWeight.Bold)
            Text("Kies het aantal kleuren", color = TafelKleuren.tekstLicht)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (kleuren in listOf(1, 2, 4)) {
                    // The last choice is marked green.
                    Knop(kleurenTekst(kleuren), Modifier.weight(1f), accent = kleuren == toestand.voorkeur) { callbacks.nieuw(kleuren) }
                }
            }
            Melding(toestand.melding)
            return@Column
        }

        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Knop("Nieuw spel", Modifier.weight(1f)) { nieuwSpelDialoog = true }
            Knop("Ongedaan maken", Modifier.weight(1f), enabled = toestand.kanTerug, onClick = terug)
            Knop("Hint", Modifier.weight(1f), onClick = hint)
            // One deal is ten cards.
            Knop("Delen (${spel.voorraad.size / 10})", Modifier.weight(1f), accent = true, onClick = deel)
        }

        if (spel.gewonnen) {
            Text("Gewonnen! Alle 8 reeksen zijn compleet.", color = TafelKleuren.accent, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        Melding(toestand.melding)

        Bord(spel, toestand, callbacks::tik, Modifier.weight(1f))
    }

    if (nieuwSpelDialoog) {
        // Dismissing only closes the dialog; the current game stays.
        AlertDialog(
            onDismissRequest = { nieuwSpelDialoog = false },
            title = { Text("Nieuw spel") },
            text = { Text("Het huidige spel wordt afgebroken. Kies het aantal kleuren.") },
            confirmButton = {
                Row {
                    for (kleuren in listOf(1, 2, 4)) {
                        TextButton(onClick = { nieuwSpelDialoog = false; callbacks.nieuw(kleuren) }) { Text(kleurenTekst(kleuren)) }
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = { nieuwSpelDialoog = false }) { Text("Annuleren") }
            }
        )
    }
}

private fun kleurenTekst(kleuren: Int) = if (kleuren == 1) "1 kleur" else "$kleuren kleuren"

@Composable
private fun Melding(melding: String) {
    if (melding.isNotEmpty()) Text(melding, color = TafelKleuren.tekstLicht, fontSize = 13.sp)
}

@Composable
private fun Knop(tekst: String, modifier: Modifier, accent: Boolean = false, enabled: Boolean = true, onClick: () -> Unit) {
    Text(
        text = tekst,
        color = if (accent) Color.Black else TafelKleuren.tekstLicht.copy(alpha = if (enabled) 1f else 0.35f),
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (accent) TafelKleuren.accent else TafelKleuren.kaartRug)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 10.dp)
    )
}

/**
 * Ten columns side by side. A card covered by the next shows only its top strip, so each card's
 * tappable area is the part a player sees.
 */
@Composable
private fun Bord(spel: SpiderState, toestand: SpiderUi, tik: (Int, Int) -> Unit, modifier: Modifier) {
    Row(
        modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        spel.kolommen.forEachIndexed { kolom, kaarten ->
            // The hinted target is marked on its top card, or on the empty slot.
            val hintDoel = toestand.hint?.naar == kolom
            Column(Modifier.weight(1f)) {
                if (kaarten.isEmpty()) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(KAART_HOOGTE)
                            .border(BorderStroke(if (hintDoel) 2.dp else 1.dp, if (hintDoel) HINT_KLEUR else TafelKleuren.kaartRug), RoundedCornerShape(4.dp))
                            .semantics { contentDescription = "Lege kolom ${kolom + 1}" }
                            .clickable { tik(kolom, 0) }
                    )
                }
                kaarten.forEachIndexed { index, kaart ->
                    val laatste = index == kaarten.lastIndex
                    val gekozen = toestand.selectie?.let { it.kolom == kolom && index >= it.index } == true
                    KaartVlak(
                        kaart = kaart,
                        hoogte = if (laatste) KAART_HOOGTE else if (kaart.open) 22.dp else 10.dp,
                        rand = when {
                            gekozen -> TafelKleuren.accent
                            hintDoel && laatste -> HINT_KLEUR
                            else -> null
                        },
                        onClick = { tik(kolom, index) }
                    )
                }
            }
        }
    }
}

/** An open card shows rank and suit in a bordered box; a closed card shows its back. */
@Composable
private fun KaartVlak(kaart: Kaart, hoogte: Dp, rand: Color?, onClick: () -> Unit) {
    val vorm = RoundedCornerShape(4.dp)
    Box(
        Modifier
            .fillMaxWidth()
            .height(hoogte)
            .clip(vorm)
            .background(if (kaart.open) TafelKleuren.kaartVlak else TafelKleuren.kaartRug)
            .border(BorderStroke(if (rand != null) 2.dp else 1.dp, rand ?: Color.Gray), vorm)
            .then(if (kaart.open) Modifier else Modifier.semantics { contentDescription = "Dichte kaart" })
            .clickable(onClick = onClick)
            .padding(horizontal = 3.dp),
        contentAlignment = Alignment.TopStart
    ) {
        if (kaart.open) {
            Text(
                "${kaart.tekst}${kaart.soort.symbool}",
                color = if (kaart.soort.rood) TafelKleuren.rood else Color.Black,
                fontSize = 12.sp,
                lineHeight = 14.sp,
                fontWeight = FontWeight.Bold,
                softWrap = false
            )
        }
    }
}

private val KAART_HOOGTE = 52.dp
private val HINT_KLEUR = Color(0xFFFFC107)

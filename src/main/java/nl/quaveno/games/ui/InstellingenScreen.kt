/*
 * Renders a settings screen as one scrolling column with sections for theme, klaverjassen options,
 * log export, update checking and licence attributions. The caller owns the theme, verzaken and
 * bot-strength values. The screen only displays what it is given and reports each change through a
 * callback, so a choice shows up only once the caller passes the new value back in. The one piece
 * of local state is the update status, which Updater.check writes through its callback; that
 * status drives a text line and, when it is Available, a dialog that either starts download and
 * install or resets to Idle. Log export reads the current game log, encodes it to JSON and hands
 * the text to LogExporter.
 */
package nl.quaveno.games.ui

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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import nl.quaveno.games.BuildConfig
import nl.quaveno.games.UpdateState
import nl.quaveno.games.Updater
import nl.quaveno.games.core.theme.ThemeModus
import nl.quaveno.games.klaverjas.ai.BotProfiel
import nl.quaveno.games.klaverjassen.logging.LogExporter
import nl.quaveno.games.klaverjassen.logging.SpelLogRegister
import nl.quaveno.games.klaverjassen.persistence.SpelLogJson

/**
 * Stateless for its settings: each value parameter has a matching callback, and the screen never
 * changes a value itself. terug is called when the back text is tapped.
 */
@Composable
fun InstellingenScreen(
    huidigeModus: ThemeModus,
    onModusGewijzigd: (ThemeModus) -> Unit,
    verzakenToegestaan: Boolean,
    onVerzakenGewijzigd: (Boolean) -> Unit,
    botProfiel: BotProfiel,
    onBotProfielGewijzigd: (BotProfiel) -> Unit,
    terug: () -> Unit,
) {
    // The context is read during composition because the click lambdas run outside composition,
    // where LocalContext cannot be read. Both the log export and the update download use it.
    val context = LocalContext.current
    // remember keeps the update status across recompositions but not after the screen leaves
    // composition, so reopening the screen starts from Idle again.
    var state by remember { mutableStateOf<UpdateState>(UpdateState.Idle) }
    // Padding comes after verticalScroll, so it belongs to the scrolled content and moves with it
    // instead of staying fixed at the viewport edges.
    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
    ) {
        Text(
            "← Terug",
            color = MaterialTheme.colorScheme.onBackground,
            modifier = Modifier
                .clickable(onClick = terug)
                .padding(bottom = 20.dp),
        )
        Text(
            "Instellingen",
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
        )

        Spacer(Modifier.height(24.dp))
        Text(
            "THEMA",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        // The row click and the radio click call the same callback, so the whole row is a tap
        // target. Selection is plain equality with huidigeModus: with DONKER passed in, only the
        // third button shows as selected.
        listOf(
            ThemeModus.SYSTEEM to "Volg telefooninstelling",
            ThemeModus.LICHT to "Licht",
            ThemeModus.DONKER to "Donker",
        ).forEach { (modus, label) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onModusGewijzigd(modus) }
                    .padding(vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = modus == huidigeModus, onClick = { onModusGewijzigd(modus) })
                Spacer(Modifier.width(8.dp))
                Text(label, color = MaterialTheme.colorScheme.onBackground)
            }
        }

        Spacer(Modifier.height(24.dp))
        Text(
            "KLAVERJASSEN",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Row(
            Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text column all the width the switch does not need, which keeps
            // the switch at the right edge even when the description wraps.
            Column(Modifier.weight(1f)) {
                Text("Verzaken toestaan", color = MaterialTheme.colorScheme.onBackground)
                Text(
                    "Illegale kaarten worden dan wél aantikbaar — speel je er een, dan verlies je de ronde meteen.",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                )
            }
            // The switch forwards the new boolean to the caller and stays at verzakenToegestaan
            // until the caller recomposes the screen with the changed value.
            Switch(checked = verzakenToegestaan, onCheckedChange = onVerzakenGewijzigd)
        }
        Spacer(Modifier.height(4.dp))
        Text("Botsterkte", color = MaterialTheme.colorScheme.onBackground)
        // Works the same way as the theme list: botProfiel decides which button is selected, and
        // both tap targets report the tapped profile.
        listOf(
            BotProfiel.MAKKELIJK to "Makkelijk",
            BotProfiel.NORMAAL to "Normaal",
            BotProfiel.STERK to "Sterk",
        ).forEach { (profiel, label) ->
            Row(
                Modifier
                    .fillMaxWidth()
                    .clickable { onBotProfielGewijzigd(profiel) }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = profiel == botProfiel, onClick = { onBotProfielGewijzigd(profiel) })
                Spacer(Modifier.width(8.dp))
                Text(label, color = MaterialTheme.colorScheme.onBackground)
            }
        }

        Row(
            Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) keeps the share button at the right edge while the long description wraps
            // inside the remaining width.
            Column(Modifier.weight(1f)) {
                Text("Log exporteren", color = MaterialTheme.colorScheme.onBackground)
                Text(
                    "Deel het volledige logboek van het huidige potje — alle gespeelde rondes " +
                        "(handen, biedingen, slagen) — om te analyseren.",
                    color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                )
            }
            // The log is fetched and encoded inside the click handler, so the shared text reflects
            // the game at the moment of tapping, not at the time the screen was composed.
            TextButton(onClick = {
                val inhoud = SpelLogJson.encode(
                    SpelLogRegister.huidigPotjeLog(),
                )
                LogExporter.deelHuidigLog(context, inhoud)
            }) { Text("Deel log") }
        }

        Spacer(Modifier.height(24.dp))
        Text(
            "OVER",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(4.dp))
        Row(
            Modifier.fillMaxWidth().padding(vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Versie 1.23",
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 12.sp,
                modifier = Modifier.weight(1f),
            )
            // The installed version code goes to Updater.check. Every state it reports is written
            // into state, which triggers recomposition and updates the status line or the dialog
            // below.
            TextButton(onClick = { Updater.check(BuildConfig.VERSION_CODE) { state = it } }) { Text("Controleer") }
        }
        // Copied into a local val because a delegated var cannot be smart-cast; the local makes
        // status.msg reachable in the Error branch.
        val status = state
        // Idle, Available and any other state fall through to the empty string. Available is
        // instead shown as an AlertDialog at the end of the column, where Bijwerken starts the
        // download and resets to Idle, and Later or dismissing only resets to Idle.
        val statusTekst = when (status) {
            is UpdateState.Checking -> "Bezig met controleren…"
            is UpdateState.UpToDate -> "Je hebt de nieuwste versie."
            is UpdateState.Error -> "Mislukt: ${status.msg}"
            else -> ""
        }
        // An empty string means there is nothing to report, so no Text is emitted and no blank
        // line takes up space.
        if (statusTekst.isNotEmpty()) {
            Text(
                statusTekst,
                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                fontSize = 12.sp,
            )
        }

        Spacer(Modifier.height(12.dp))
        // Static licence attribution for image sets; it has no interaction.
        Text(
            "Portretten in Murdoku: \"Personas\" by Draftbit (CC BY 4.0, bewerkt), " +
                "https://personas.draftbit.com/",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
            fontSize = 11.sp,
        )
        Spacer(Modifier.height(6.dp))
        // The second attribution line is dimmed the same way as the first, using alpha 0.5 instead
        // of the 0.6 the section labels use.
        Text(
            "Objecticonen in Murdoku: OpenMoji (CC BY-SA 4.0), https://openmoji.org/",
            color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.5f),
            fontSize = 11.sp,
        )
        (state as? UpdateState.Available)?.let { avail ->
            AlertDialog(
                onDismissRequest = { state = UpdateState.Idle },
                title = { Text("Update beschikbaar (v${avail.info.versionName})") },
                text = { Text(avail.info.notes.ifBlank { "Er is een nieuwere versie beschikbaar." }) },
                confirmButton = {
                    TextButton(onClick = {
                        Updater.downloadAndInstall(context, avail.info.url) {}
                        state = UpdateState.Idle
                    }) { Text("Bijwerken") }
                },
                dismissButton = { TextButton(onClick = { state = UpdateState.Idle }) { Text("Later") } },
            )
        }
    }
}

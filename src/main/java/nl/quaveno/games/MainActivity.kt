/*
 * Runs the whole app in one Compose tree. Theme mode, the verzaken setting, bot profile and
 * current screen are held as remembered state, first read from stored preferences. A when over the
 * current Scherm shows the home screen, a game's EntryPoint or the settings screen. Each settings
 * change updates the state and writes the preference straight back, so the screen and storage stay
 * in step. Descendants can open settings through LocalAppNavigatie, which records the screen it
 * came from.
 */
package nl.quaveno.games

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.CompositionLocalProvider
import nl.quaveno.games.core.AppNavigatie
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.core.LocalAppNavigatie
import nl.quaveno.games.core.theme.AlwinsGamesTheme
import nl.quaveno.games.core.theme.ThemeModus
import nl.quaveno.games.core.theme.ThemeVoorkeur
import nl.quaveno.games.klaverjas.ai.BotProfiel
import nl.quaveno.games.ui.HomeScreen
import nl.quaveno.games.ui.InstellingenScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The update URL is set before setContent, so it is already in place when the first
        // composable runs.
        Updater.infoUrl = SpelInstellingen.updateUrl(this)
        setContent {
            val context = this
            // These states are read from storage once, and remember keeps them across
            // recompositions.
            var modus by remember { mutableStateOf(ThemeVoorkeur.lees(context)) }
            var verzaken by remember { mutableStateOf(SpelInstellingen.verzakenToegestaan(context)) }
            var profiel by remember {
                mutableStateOf(BotProfiel.vanNaam(SpelInstellingen.botProfielNaam(context)))
            }
            // Each new composition starts on the home screen.
            var scherm by remember { mutableStateOf<Scherm>(Scherm.Start) }

            AlwinsGamesTheme(modus = modus) {
                CompositionLocalProvider(
                    LocalAppNavigatie provides object : AppNavigatie {
                        override fun naarInstellingen() {
                            // Onthoud waar we vandaan komen, zodat "terug"
                            // in de instellingen weer op dat scherm uitkomt.
                            scherm = Scherm.Instellingen(vorig = scherm)
                        }
                    },
                ) {
                    // scherm is a delegated var, so it cannot be smart-cast; copying it into
                    // huidig lets the branches use game and vorig.
                    when (val huidig = scherm) {
                        is Scherm.Start -> HomeScreen(onSpeelGame = { scherm = Scherm.Spel(it) })

                        is Scherm.Spel -> {
                            // remember keeps one lambda across recompositions, so EntryPoint
                            // always gets the same callback.
                            val terugNaarKiezer = remember { { scherm = Scherm.Start } }
                            huidig.game.EntryPoint(terugNaarStart = terugNaarKiezer)
                        }

                        is Scherm.Instellingen -> {
                            // Each setter first updates the state so the UI shows the choice, then
                            // persists it.
                            val kiesModus = remember(context) {
                                { nieuw: ThemeModus ->
                                    modus = nieuw
                                    ThemeVoorkeur.schrijf(context, nieuw)
                                }
                            }
                            val kiesVerzaken = remember(context) {
                                { nieuw: Boolean ->
                                    verzaken = nieuw
                                    SpelInstellingen.schrijfVerzakenToegestaan(context, nieuw)
                                }
                            }
                            val kiesProfiel = remember(context) {
                                { nieuw: BotProfiel ->
                                    profiel = nieuw
                                    // The profile is stored by its name, the same value
                                    // BotProfiel.vanNaam reads at startup.
                                    SpelInstellingen.schrijfBotProfielNaam(context, nieuw.name)
                                }
                            }
                            // Keyed on huidig, so each visit to settings gets a lambda for its own
                            // vorig; opened from a game, Back returns to Scherm.Spel with that
                            // game.
                            val terugNaarVorig = remember(huidig) { { scherm = huidig.vorig } }
                            // The system Back key goes the same way as the screen's own "← Terug".
                            BackHandler(onBack = terugNaarVorig)
                            InstellingenScreen(
                                huidigeModus = modus,
                                onModusGewijzigd = kiesModus,
                                verzakenToegestaan = verzaken,
                                onVerzakenGewijzigd = kiesVerzaken,
                                botProfiel = profiel,
                                onBotProfielGewijzigd = kiesProfiel,
                                terug = terugNaarVorig,
                            )
                        }
                    }
                }
            }
        }
    }
}

/*
 * Drives the crew card game through MainActivity's home tile, reading CrewViewModel's state to
 * decide what to tap and to check the outcome. Before each test the cached Application state is
 * reset. openCrew writes a fast tempo and a bot strength into the "crew_voortgang" prefs, then
 * opens the mission list and, if asked, a mission. Bots pause on the main looper and think on
 * background threads, so wacht advances Robolectric's clock while real time passes. speelUit and
 * winMissie1 play whole games: they map each phase to one tap, choosing for seat 0 what CrewBot
 * would choose.
 */
package nl.quaveno.games.crew

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import java.util.concurrent.TimeUnit
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.crew.ai.BotSterkte
import nl.quaveno.games.crew.ai.CrewBot
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.beeldVoor
import nl.quaveno.games.crew.regels.CrewEngine
import nl.quaveno.games.crew.ui.CrewTempo
import nl.quaveno.games.crew.ui.CrewViewModel
import nl.quaveno.games.crew.ui.namen
import nl.quaveno.games.crew.ui.verliesTekst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Every job of the crew game, through the app from the home tile. */
@RunWith(RobolectricTestRunner::class)
class CrewAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Robolectric makes a new Application per test, but AndroidViewModelFactory keeps the first one
     * in a static field; without this reset the view model would read an earlier test's prefs.
     */
    @Before
    fun nieuweFabriek() {
        vergeetOudeApplicatie()
    }

    /**
     * Getters, not stored values, so that after recreate both resolve against the current
     * activity. The provider returns the same view model the screen uses until the store is
     * cleared.
     */
    private val prefs get() = rule.activity.application.getSharedPreferences("crew_voortgang", Context.MODE_PRIVATE)
    private val vm get() = ViewModelProvider(rule.activity)[CrewViewModel::class.java]
    /**
     * Throws a NullPointerException while no game is open, so use it only after a mission has
     * started.
     */
    private val spel: CrewState get() = vm.ui.value.spel!!

    /** Lets the bots' pauses pass (fake clock) and their thinking on Dispatchers.Default (real time). */
    private fun wacht(cond: () -> Boolean) {
        // Each pass moves the fake clock 100 ms and sleeps 3 ms of real time, for at most 30 s of
        // real time. waitForIdle then lets Compose settle before the final check, which fails with
        // "wacht: time out".
        val einde = System.currentTimeMillis() + 30_000
        while (!cond() && System.currentTimeMillis() < einde) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(3)
        }
        rule.waitForIdle()
        assertTrue("wacht: time out", cond())
    }

    /**
     * Waits for the view model to stop being busy, which gives a stable state in which the UI can
     * be read or tapped.
     */
    private fun rustig() = wacht { !vm.ui.value.bezig }

    /**
     * runCatching ignores a failed scroll, for example on a node that is not inside a scrollable
     * container, so the click still happens.
     */
    private fun tik(tekst: String) = rule.onNodeWithText(tekst).also { runCatching { it.performScrollTo() } }.performClick()

    private fun openCrew(missie: Int? = null, sterkte: BotSterkte = BotSterkte.BASIS) {
        // commit writes synchronously, so the tempo and strength are stored before the tap that
        // opens the game.
        prefs.edit().putString("tempo", CrewTempo.SNEL.name).putString("botsterkte", sterkte.name).commit()
        tik("De Crew")
        rule.onNodeWithText("Eerste contact").assertExists()
        if (missie != null) {
            // missie counts from 1 as an index into the titles, so 5 opens "De lange vlucht"; any
            // value outside 1..5 throws IndexOutOfBoundsException.
            rule.onNodeWithText(listOf("Eerste contact", "Samen op koers", "Drie signalen", "Iedereen aan boord", "De lange vlucht")[missie - 1]).performScrollTo().performClick()
            rustig()
        }
    }

    /** The card that "Jij" taps on the table, as the heuristic bot would choose it. */
    private fun speelMens() {
        // Always uses BASIS, whatever strength the bots were given. Only cards whose content
        // description ends in ", speelbaar" are meant to be tapped.
        val kaart = CrewBot.kiesKaart(spel.beeldVoor(0), BotSterkte.BASIS)
        rule.onNodeWithContentDescription("${kaart.tekst}, speelbaar").performScrollTo().performClick()
    }

    /**
     * Restricts the match to dialogs, so a dialog button is not confused with a table button of
     * the same label such as "Klaar".
     */
    private fun dialoog(tekst: String) = rule.onNode(hasText(tekst) and hasAnyAncestor(isDialog()))

    /** Plays on through the table's buttons until [stop]; [onderweg] looks at each state where "Jij" acts. */
    private fun speelUit(stop: (CrewState) -> Boolean = { false }, onderweg: (CrewState) -> Unit = {}) {
        // rustig is called twice because onderweg may open menus or dialogs and leave the bots
        // working. The table's "Klaar" is matched outside any dialog. Every phase not listed
        // explicitly plays a card for seat 0.
        while (true) {
            rustig()
            if (spel.afgelopen || stop(spel)) return
            onderweg(spel)
            rustig()
            val s = spel
            when (s.fase) {
                Fase.OPDRACHTEN -> rule.onNodeWithContentDescription("${CrewBot.kiesOpdracht(s.beeldVoor(0)).tekst}, speelbaar")
                    .performScrollTo().performClick()
                Fase.COMMUNICATIE -> rule.onNode(hasText("Klaar") and !hasAnyAncestor(isDialog())).performClick()
                Fase.SLAG_KLAAR -> tik("Volgende slag")
                else -> speelMens()
            }
        }
    }

    /** Plays mission 1 until it is won; returns the number of attempts. */
    private fun winMissie1(onderweg: (CrewState) -> Unit = {}): Int {
        var pogingen = 1
        while (true) {
            speelUit(onderweg = onderweg)
            if (spel.fase == Fase.GEWONNEN) return pogingen
            dialoog("Missie niet gehaald").assertExists()
            dialoog(verliesTekst(spel)).assertExists()
            // Checked before each retry, so twelve lost attempts fail the test instead of looping
            // forever.
            assertTrue(pogingen < 12)
            tik("Opnieuw proberen")
            pogingen++
        }
    }

    @Test
    fun missieLijstEnDelen() {
        // Marks mission 3 as completed beforehand, so exactly one ✓ must appear in the list.
        prefs.edit().putBoolean("voltooid_3", true).commit()
        openCrew()
        rule.onNodeWithText("3 opdrachten · 4 spelers").assertExists()
        rule.onAllNodesWithText("✓").assertCountEquals(1)
        rule.onNodeWithText("De lange vlucht").performScrollTo().performClick()
        rustig()
        val s = spel
        // Mission 5 deals four hands of 10 with 40 distinct cards, and the commander holds Raket
        // 4. Opening the mission once records one attempt.
        assertEquals(5, s.missie)
        assertTrue(s.handen.all { it.size == 10 })
        assertEquals(40, s.handen.flatten().toSet().size)
        assertTrue(s.handen[s.commandant].any { it.tekst == "Raket 4" })
        assertEquals(1, prefs.getInt("pogingen_5", 0))
        rule.onNodeWithText("De Crew · 5").assertExists()
    }

    @Test
    fun opdrachtenKiezen() {
        openCrew(4)
        // The choice is made only when it is seat 0's turn in the task round and the bots are
        // idle.
        wacht { spel.fase == Fase.OPDRACHTEN && spel.aanBeurt == 0 && !vm.ui.value.bezig }
        val keuze = spel.beschikbareOpdrachten.first()
        rule.onNodeWithContentDescription("${keuze.tekst}, speelbaar").performScrollTo().performClick()
        wacht { spel.fase == Fase.COMMUNICATIE }
        val s = spel
        // After the round each of the seats 0 to 3 owns exactly one task, and the commander moves
        // next.
        assertEquals(listOf(0, 1, 2, 3), s.opdrachten.map { it.speler }.sorted())
        assertTrue(s.opdrachten.any { it.speler == 0 && it.kaart == keuze })
        assertEquals(s.commandant, s.aanBeurt)
        rule.onAllNodesWithText("Jij · te halen").assertCountEquals(1)
    }

    @Test
    fun signaalEnKlaar() {
        openCrew(5)
        speelUit(stop = { it.fase == Fase.COMMUNICATIE })
        // By the time seat 0 may communicate, at least one seat has already used its
        // communication.
        assertTrue(spel.communicatieGebruikt.any { it != 0 })
        tik("Signaal geven")
        val signaal = CrewEngine.signalenVoor(spel.handen[0]).first()
        // A signal option is labelled with the card text and the meaning, joined by " · ".
        tik("${signaal.kaart.tekst} · ${signaal.betekenis.tekst}")
        rustig()
        assertEquals(signaal, spel.signalen[0])
        // One signal per player: the button is disabled once seat 0 has signalled.
        rule.onNodeWithText("Signaal geven").assertIsNotEnabled()
        tik("Klaar")
        wacht { spel.fase != Fase.COMMUNICATIE }
    }

    @Test
    fun spelenRegelsEnBotInstellingen() {
        openCrew(1)
        tik("Menu"); tik("Configuratie"); tik("Sterk"); tik("Rustig")
        dialoog("Klaar").performScrollTo().performClick()
        dialoog("Botsterkte").assertDoesNotExist()
        assertEquals(BotSterkte.STERK, vm.ui.value.sterkte)
        assertEquals(CrewTempo.RUSTIG, vm.ui.value.tempo)
        speelUit { s ->
            if (s.fase == Fase.COMMUNICATIE) { vm.speel(s.handen[0].first()); assertSame(s, spel) }
            if (s.fase == Fase.SPELEN) {
                // Illegal cards are those in seat 0's hand minus the legal ones. The first of them
                // must show as disabled, and playing it through the view model must leave the
                // state unchanged.
                val illegaal = s.handen[0] - CrewEngine.legaal(s).toSet()
                illegaal.firstOrNull()?.let {
                    rule.onNodeWithContentDescription(it.tekst).performScrollTo().assertIsNotEnabled()
                    vm.speel(it); assertSame(s, spel)
                }
            }
        }
        // Bots fall silent once the game ends; the settings stay for a new start of the app.
        val opnieuw = CrewViewModel(rule.activity.application)
        assertEquals(BotSterkte.STERK, opnieuw.ui.value.sterkte)
        assertEquals(CrewTempo.RUSTIG, opnieuw.ui.value.tempo)
        assertTrue(spel.afgelopen)
    }

    @Test
    fun slagenOpdrachtenEnEinde() {
        openCrew(1, BotSterkte.SLIM)
        var laatsteSlagGezien = false
        // Runs once, at the first moment of seat 0's turn after a card has been played. It opens
        // the last-trick dialog and checks that each of the last four plays appears as "name:
        // card".
        val kijk = { s: CrewState ->
            if (!laatsteSlagGezien && s.gespeeld.isNotEmpty()) {
                tik("Menu"); tik("Laatste slag")
                s.gespeeld.takeLast(4).forEach { dialoog("${namen[it.speler]}: ${it.kaart.tekst}").assertExists() }
                tik("Sluiten")
                laatsteSlagGezien = true
            }
        }
        winMissie1(kijk)
        dialoog("Missie geslaagd!").assertExists()
        rule.onNodeWithText("${namen[spel.opdrachten.single().speler]} · ✓").assertExists()
        tik("Volgende missie")
        rustig()
        assertEquals(2, spel.missie)
        // A mission can end in its first trick; play on until a finished trick could be looked at.
        while (!laatsteSlagGezien) {
            speelUit({ laatsteSlagGezien }, kijk)
            // After a win below mission 5 it moves to the next mission; any other ending retries.
            if (spel.afgelopen) tik(if (spel.fase == Fase.GEWONNEN && spel.missie < 5) "Volgende missie" else "Opnieuw proberen")
        }
    }

    @Test
    fun verlatenHulpEnInstellingen() {
        openCrew(2)
        tik("Menu"); tik("Configuratie"); tik("App-instellingen")
        rule.onNodeWithText("Instellingen").assertExists()
        tik("← Terug")
        rule.onNodeWithText("De Crew · 2").assertExists()
        // The system Back key on settings returns to the running mission too
        tik("Menu"); tik("Configuratie"); tik("App-instellingen")
        rule.waitForIdle()
        // The back dispatcher is called on the UI thread through runOnUiThread.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("De Crew · 2").assertExists()
        tik("Menu"); tik("Hulp")
        rule.onNodeWithText("Help · De Crew").assertExists()
        tik("Begrepen")
        tik("Menu"); tik("Missies")
        tik("Verder spelen")
        rule.onNodeWithText("De Crew · 2").assertExists()
        tik("Menu"); tik("Missies")
        tik("Verlaten")
        rule.onNodeWithText("Eerste contact").assertExists()
        // The help on the mission list is closed with "Begrepen", and "← Terug" then leads back to
        // the home screen.
        tik("?")
        tik("Begrepen")
        tik("← Terug")
        rule.onNodeWithText("⚙ Instellingen").assertExists()
    }

    @Test
    fun voortgangBewaard() {
        openCrew(1)
        val pogingen = winMissie1()
        // A new start of the app: a fresh activity and view model read only what was stored.
        rule.activity.viewModelStore.clear()
        rule.activityRule.scenario.recreate()
        tik("De Crew")
        rule.onAllNodesWithText("✓").assertCountEquals(1)
        assertEquals(setOf(1), vm.ui.value.voltooid)
        assertEquals(null, vm.ui.value.spel)
        assertEquals(pogingen, prefs.getInt("pogingen_1", 0))
    }
}

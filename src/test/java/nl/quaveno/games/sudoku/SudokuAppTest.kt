/*
 * Tests Sudoku through MainActivity under Robolectric on a phone-sized screen. nieuweSudokuOpslag
 * gives every test a new database instance and, by default, a deleted file. Speler wraps a compose
 * rule and a way to reach the SudokuViewModel. Tests tap by text, or by position among the
 * clickable nodes, and read uiState to check the results. Storage work is checked through dao with
 * runBlocking inside wait loops, because Room writes finish off the main thread.
 * SudokuHervattenTest keeps its own ActivityScenario so it can close and relaunch the activity
 * within one test.
 */
package nl.quaveno.games.sudoku

import android.content.Context
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.core.SpelerNaamVoorkeur
import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.persistence.SudokuDatabase
import nl.quaveno.games.sudoku.regels.Solver
import nl.quaveno.games.sudoku.ui.SudokuViewModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CountDownLatch

/** A fresh sudoku.db, as after a new install: the singleton, its file and Room's IO threads outlive a test. */
internal fun nieuweSudokuOpslag(wissen: Boolean = true) {
    vergeetOudeApplicatie()
    // Room runs its disk work through ArchTaskExecutor. Putting back a plain DefaultTaskExecutor
    // removes any delegate an earlier test installed, such as the latched one in
    // openen_toontEerstGenererenDanKeuze.
    ArchTaskExecutor.getInstance().setDelegate(DefaultTaskExecutor())
    // Closes whatever instance getInstance returns, so its connection is released before the
    // singleton is cleared and the file deleted.
    SudokuDatabase.getInstance(context).close()
    // Reflection sets the static field "instance" to null, so the next getInstance builds a new
    // database. Renaming that field in SudokuDatabase makes this throw NoSuchFieldException.
    SudokuDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    // With wissen = false the file stays, which imitates a new process that reopens the same data.
    if (wissen) context.deleteDatabase("sudoku.db")
}

internal val context: Context get() = ApplicationProvider.getApplicationContext()
/**
 * getInstance is called on every access, so after a reset dao reaches the new instance.
 */
internal val dao get() = SudokuDatabase.getInstance(context).dao()
/** The ticker runs on the main looper; taps move its clock too, so tests compare with the state's seconds. */
internal fun seconden(n: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n))
/**
 * Formats seconds as minutes and two-digit seconds: 125 gives "2:05".
 */
internal fun tijd(n: Int) = "%d:%02d".format(n / 60, n % 60)

/** Taps through the app; knop(1..4) = undo, hint, erase, ✎; knop(5 + i) = cell i. */
internal class Speler(val rule: ComposeTestRule, val vm: () -> SudokuViewModel) {
    // Read again on each access, so it always returns the current state rather than a snapshot.
    val ui get() = vm().uiState.value
    fun tik(tekst: String) = rule.onNodeWithText(tekst).performClick()
    // Indexes all clickable nodes in composition order. Any clickable added before the buttons or
    // the grid shifts every index used by the tests.
    fun knop(i: Int) = rule.onAllNodes(hasClickAction())[i]
    // Cell i sits four places after the undo button at index 1, so the grid cells must directly
    // follow the four buttons.
    fun cel(i: Int) = knop(5 + i).performClick()
    // The last node with the digit's text is taken as the number pad. Grid cells showing the same
    // digit come earlier in the tree.
    fun cijfer(c: Int) = rule.onAllNodesWithText("$c").onLast().performClick()
    // Returns the whole text of the first node containing begin, for example "Normaal · 0:03", so
    // the full clock label can be compared.
    fun klok(begin: String) = rule.onAllNodesWithText(begin, substring = true).fetchSemanticsNodes()
        .first().config[SemanticsProperties.Text].first().text
    // Waits up to 20 seconds, because generating a puzzle and the Room work happen off the main
    // thread.
    fun wacht(tekst: String) = rule.waitUntil(20_000) { rule.onAllNodesWithText(tekst).fetchSemanticsNodes().isNotEmpty() }
    // waitForIdle before each check lets composition and the main looper settle, so test() sees
    // the latest state.
    fun wachtOp(test: () -> Boolean) = rule.waitUntil(20_000) { rule.waitForIdle(); test() }

    fun openSudoku() {
        tik("Sudoku")
        wacht("Kies een moeilijkheidsgraad")
    }

    fun start(variant: RoosterVariant, graad: Moeilijkheidsgraad) {
        tik(variant.label)
        tik(graad.label)
        // The difficulty label with a 0:00 clock appears only once the new game is on screen.
        wacht("${graad.label} · 0:00")
    }

    /** The hint fills the selected cell, so each empty cell is selected first. */
    fun losOpMetHints() {
        // The empty cells are collected once from the state at the start. Every hint then fills
        // the cell selected just before it.
        ui.puzzel!!.opgave.indices.filter { ui.ingevuld[it] == 0 }.forEach { cel(it); knop(2).performClick() }
        wacht("Opgelost!")
    }

    fun nieuwSpel() {
        tik("New Game")
        tik("Ja")
        wacht("Kies een moeilijkheidsgraad")
    }
}

/** A phone-sized screen, so the number pad and the bottom buttons are on it. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class SudokuAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * The lookup runs on each call, so it returns the activity-scoped SudokuViewModel and creates
     * no view model of its own.
     */
    private val s = Speler(rule) { ViewModelProvider(rule.activity)[SudokuViewModel::class.java] }

    @Before
    fun schoon() {
        nieuweSudokuOpslag()
    }

    @Test
    fun openen_toontEerstGenererenDanKeuze() {
        // Room's disk thread waits, so the loading state can be seen.
        val vrij = CountDownLatch(1)
        // Every disk-IO task blocks on the latch until countDown. This holds the loading state for
        // as long as the test needs to see it.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(r: Runnable) = super.executeOnDiskIO { vrij.await(); r.run() }
        })
        s.tik("Sudoku")
        rule.onNodeWithText("Bezig met genereren…").assertExists()
        vrij.countDown()
        s.wacht("Kies een moeilijkheidsgraad")
        rule.onNodeWithText("Bezig met genereren…").assertDoesNotExist()
    }

    @Test
    fun roosterEnMoeilijkheid_gevenHetJuisteAantalGegevens() {
        s.openSudoku()
        // All combinations run in one activity, and nieuwSpel goes back to the choice screen
        // between them.
        for (variant in RoosterVariant.entries) for (graad in Moeilijkheidsgraad.entries) {
            s.start(variant, graad)
            val puzzel = s.ui.puzzel!!
            assertEquals(variant, puzzel.variant)
            assertEquals(variant.celAantal, puzzel.opgave.size)
            // The generator tries each cell once, so a random puzzle may keep a few givens more.
            assertTrue(puzzel.opgave.count { it != 0 } >= variant.aantalGegeven(graad))
            // Counting stops at a limit of 2, so a result of 1 means the puzzle has exactly one
            // solution.
            assertEquals(1, Solver.telOplossingen(puzzel.opgave, 2, grootte = variant.grootte,
                boxHoogte = variant.boxHoogte, boxBreedte = variant.boxBreedte))
            s.nieuwSpel()
        }
    }

    @Test
    fun invoer_notitiesWissenHintEnOngedaan() {
        s.openSudoku()
        s.start(RoosterVariant.KLASSIEK, Moeilijkheidsgraad.MAKKELIJK)
        val p = s.ui.puzzel!!
        s.knop(1).assertIsNotEnabled()
        s.cel(p.opgave.indexOfFirst { it != 0 })
        // Tapping a given cell selects nothing.
        assertNull("given cell selected", s.ui.geselecteerdeCel)
        // Two empty cells in one row: a note in the one, the right digit in the other.
        val (e, peer) = (0 until 9).map { r -> (0 until 9).map { r * 9 + it }.filter { p.opgave[it] == 0 } }
            .first { it.size >= 2 }
        val d = p.oplossing[e]
        // The first ✎ turns note mode on and the second turns it off again. This leaves d as a
        // note in peer and makes the later digits real entries.
        s.cel(peer); s.tik("✎"); s.cijfer(d); s.tik("✎")
        assertEquals(setOf(d), s.ui.notities[peer])
        s.cel(e); s.cijfer(d)
        assertEquals(d, s.ui.ingevuld[e])
        // Entering d in e removes d from the notes of peer, which is in the same row.
        assertEquals(emptySet<Int>(), s.ui.notities[peer])
        s.knop(1).assertIsEnabled()
        s.cel(peer); s.cijfer(d)
        // The same digit twice in one row marks both cells as conflicting.
        assertTrue(s.ui.conflicterendeCellen.containsAll(setOf(e, peer)))
        s.knop(3).performClick()
        assertEquals(0, s.ui.ingevuld[peer])
        assertEquals(emptySet<Int>(), s.ui.conflicterendeCellen)
        // A hint fills the selected cell peer with its solution digit, and the undo then takes
        // that back.
        s.knop(2).performClick()
        assertEquals(p.oplossing[peer], s.ui.ingevuld[peer])
        s.knop(1).performClick()
        assertEquals(0, s.ui.ingevuld[peer])
    }

    @Test
    fun ongedaanMaken_houdtHoogstens50Stappen() {
        s.openSudoku()
        s.start(RoosterVariant.MINI, Moeilijkheidsgraad.MAKKELIJK)
        val cel = s.ui.puzzel!!.opgave.indexOfFirst { it == 0 }
        // Calls the view model directly on the UI thread to make 51 entries quickly. They
        // alternate 1, 2, …, so entry 51 is 1. Undo keeps at most 50 steps: 50 undos reach the
        // state after entry 1, which holds 1, and leave nothing to undo, so the button is
        // disabled.
        rule.runOnUiThread {
            s.vm().selecteerCel(cel)
            repeat(51) { s.vm().voerGetalIn(1 + it % 2) }
            repeat(50) { s.vm().ongedaanMaken() }
        }
        assertEquals(1, s.ui.ingevuld[cel])
        s.knop(1).assertIsNotEnabled()
    }

    @Test
    fun oplossen_stoptKlokBewaartTijdEnWistSpel() {
        s.openSudoku()
        s.start(RoosterVariant.MINI, Moeilijkheidsgraad.MAKKELIJK)
        // Advances the main looper by two seconds so the ticker counts.
        seconden(2)
        s.losOpMetHints()
        val t = s.ui.secondenVerstreken
        assertTrue(t >= 2)
        assertEquals("in ${tijd(t)}", s.klok("in "))
        seconden(3)
        // Three more seconds leave the solved clock unchanged.
        assertEquals("in ${tijd(t)}", s.klok("in ")) // the timer stopped
        s.knop(2).performClick() // a hint after solving changes nothing
        val lijst = { runBlocking { dao.leesRanglijst("MINI", "MAKKELIJK") } }
        // Waits until the time is stored and the running game is deleted.
        s.wachtOp { lijst().isNotEmpty() && runBlocking { dao.leesLopendSpel() } == null }
        // The pause and the idle give pending background writes time to finish before the list is
        // read again.
        Thread.sleep(300)
        rule.waitForIdle()
        // Without a name set, the entry is stored as "Speler", and only one entry is stored.
        assertEquals(listOf("Speler" to t), lijst().map { it.spelerNaam to it.secondenVerstreken })
    }

    @Test
    fun klokHerstartEnNieuwSpel_metBevestiging() {
        s.openSudoku()
        s.start(RoosterVariant.MINI, Moeilijkheidsgraad.NORMAAL)
        seconden(3)
        assertTrue(s.ui.secondenVerstreken >= 2)
        assertEquals("Normaal · ${tijd(s.ui.secondenVerstreken)}", s.klok("Normaal · "))
        s.knop(2).performClick()
        val ingevuld = s.ui.ingevuld
        // Answering "Nee" closes the dialog and leaves the entries unchanged.
        s.tik("Restart"); s.tik("Nee")
        rule.onNodeWithText("Herstarten?").assertDoesNotExist()
        assertArrayEquals(ingevuld, s.ui.ingevuld)
        s.tik("Restart"); s.tik("Ja")
        // Restarting resets the entries to the givens and the clock to 0:00.
        assertArrayEquals(s.ui.puzzel!!.opgave, s.ui.ingevuld)
        assertEquals("Normaal · 0:00", s.klok("Normaal · "))
        s.tik("New Game"); s.tik("Nee")
        rule.onNodeWithText("Nieuw spel").assertDoesNotExist()
        rule.onNodeWithText("Restart").assertExists()
        s.nieuwSpel()
        // Confirming a new game also removes the stored running game.
        s.wachtOp { runBlocking { dao.leesLopendSpel() } == null }
    }

    @Test
    fun ranglijst_perRoosterEnNiveauMetSpelernaam() {
        s.openSudoku()
        s.tik("Ranglijst →")
        // Before any solve there are six empty lists, one for each grid and level.
        s.wachtOp { rule.onAllNodesWithText("Nog geen opgeloste puzzels.").fetchSemanticsNodes().size == 6 }
        s.tik("← Terug")
        // The player name is set before the game is solved, so the ranking entry carries it.
        SpelerNaamVoorkeur.schrijf(context, "Anna")
        s.start(RoosterVariant.MINI, Moeilijkheidsgraad.MOEILIJK)
        s.losOpMetHints()
        s.nieuwSpel()
        s.wachtOp { runBlocking { dao.leesRanglijst("MINI", "MOEILIJK") }.isNotEmpty() }
        s.tik("Ranglijst →")
        s.wacht("1. Anna")
        // Only MINI/MOEILIJK has an entry, so the other five lists stay empty.
        assertEquals(5, rule.onAllNodesWithText("Nog geen opgeloste puzzels.").fetchSemanticsNodes().size)
    }

    @Test
    fun terug_naarHetBeginschermEnHetSpelBlijft() {
        s.openSudoku()
        s.tik("← Terug")
        rule.onNodeWithText("⚙ Instellingen").assertExists()
        s.openSudoku()
        s.start(RoosterVariant.KLASSIEK, Moeilijkheidsgraad.NORMAAL)
        s.tik("← Terug")
        rule.onNodeWithText("⚙ Instellingen").assertExists()
        s.tik("Sudoku")
        // "Restart" on reopening shows that the running game resumed instead of the choice screen.
        rule.onNodeWithText("Restart").assertExists()
    }
}

/** A phone-sized screen, so the number pad and the bottom buttons are on it. */
@Config(qualifiers = "w411dp-h891dp")
@RunWith(RobolectricTestRunner::class)
class SudokuHervattenTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private lateinit var scenario: ActivityScenario<MainActivity>
    /**
     * The lambda goes through scenario on every call, so after a relaunch it reaches the new
     * activity's view model.
     */
    private val s = Speler(rule) {
        lateinit var vm: SudokuViewModel
        scenario.onActivity { vm = ViewModelProvider(it)[SudokuViewModel::class.java] }
        vm
    }

    @Test
    fun hervatten_naHerstartVanDeApp() {
        // No rule launches an activity here, so storage is reset before the first launch.
        nieuweSudokuOpslag()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        s.openSudoku()
        s.start(RoosterVariant.KLASSIEK, Moeilijkheidsgraad.MOEILIJK)
        val leeg = s.ui.puzzel!!.opgave.indexOfLast { it == 0 }
        seconden(5)
        s.knop(2).performClick()
        s.cel(leeg); s.tik("✎"); s.cijfer(2); s.cijfer(7)
        val voor = s.ui
        // Waits until the saved row holds the new notes, so the relaunch has something to restore.
        s.wachtOp { runBlocking { dao.leesLopendSpel() }?.notitiesCsv?.contains("132") == true }
        scenario.close()
        nieuweSudokuOpslag(wissen = false) // a new process opens the database again

        scenario = ActivityScenario.launch(MainActivity::class.java)
        s.tik("Sudoku")
        assertTrue(voor.secondenVerstreken > 0)
        // The clock resumes at the saved number of seconds instead of starting at 0:00.
        s.wacht("Moeilijk · ${tijd(voor.secondenVerstreken)}")
        assertArrayEquals(voor.puzzel!!.oplossing, s.ui.puzzel!!.oplossing)
        assertArrayEquals(voor.ingevuld, s.ui.ingevuld)
        assertEquals(voor.notities.toList(), s.ui.notities.toList())
        assertTrue(s.ui.notities[leeg] == setOf(2, 7))
        scenario.close()
    }
}

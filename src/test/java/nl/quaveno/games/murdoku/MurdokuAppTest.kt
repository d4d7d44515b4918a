package nl.quaveno.games.murdoku

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.runBlocking
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.SpelStatus
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.persistence.MurdokuDatabase
import nl.quaveno.games.murdoku.persistence.MurdokuRepository
import nl.quaveno.games.murdoku.persistence.PuzzelRegister
import nl.quaveno.games.murdoku.regels.HintGenerator
import nl.quaveno.games.murdoku.regels.Oplossing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Every job through the app: Home → Murdoku tile → picker → "Autoreparatie". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MurdokuAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val puzzel: Puzzel by lazy { PuzzelRegister.laad(rule.activity, PuzzelRegister.ALLE[0]) }
    private val oplossing by lazy { Oplossing.bepaal(puzzel)!!.plaatsingen }
    private val dao get() = MurdokuDatabase.getInstance(rule.activity).dao()

    /** The database singleton would outlive the previous test's application: start afresh. */
    @Before
    fun nieuweDatabase() {
        vergeetOudeApplicatie()
        MurdokuDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun open() {
        rule.onNodeWithText("Murdoku").performClick()
        rule.onNodeWithText("Autoreparatie").performClick()
        rule.waitUntil(5_000) { aantal("R1") == 1 }
    }

    private fun aantal(tekst: String) = rule.onAllNodesWithText(tekst, useUnmergedTree = true).fetchSemanticsNodes().size
    private fun beelden(naam: String) =
        rule.onAllNodesWithContentDescription(naam, useUnmergedTree = true).fetchSemanticsNodes().size

    /** Taps the cell under the column label C.. and beside the row label R... */
    private fun tik(v: Vakje) {
        val x = rule.onNodeWithText("C${v.kolom + 1}").fetchSemanticsNode().boundsInRoot.center.x
        val y = rule.onNodeWithText("R${v.rij + 1}").fetchSemanticsNode().boundsInRoot.center.y
        rule.onRoot().performTouchInput { click(Offset(x, y)) }
    }

    private fun naam(id: String) = puzzel.verdachten.first { it.id == id }.naam
    private fun plaats(id: String, v: Vakje) {
        rule.onNodeWithText(naam(id)).performScrollTo().performClick()
        tik(v)
    }

    /** An empty occupiable cell outside the given cell's row and column. */
    private fun vrij(behalve: Vakje) = puzzel.vakjes.first { it.bezetbaar && it.rij != behalve.rij && it.kolom != behalve.kolom }

    @Test
    fun kiezerPerMoeilijkheidEnTerug() {
        rule.onNodeWithText("Murdoku").performClick()
        rule.onNodeWithText("ZEER MAKKELIJK (6×6)").assertExists()
        rule.onNodeWithText("MAKKELIJK (7×7)").assertExists()
        assertEquals(0, aantal("GEMIDDELD (8×8)"))
        PuzzelRegister.ALLE.forEach { rule.onNodeWithText(it.scenario).assertExists() }
        rule.onNodeWithText("Autoreparatie").performClick()
        rule.waitUntil(5_000) { aantal("R6") == 1 }
        assertEquals(0, aantal("R7"))
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("De Nachtboot").assertExists()
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("Sam's Games").assertExists()
    }

    @Test
    fun voortgangWordtBewaardEnHervat() {
        val (id, v) = oplossing.entries.first()
        val kruis = vrij(v)
        val potlood = vrij(kruis)
        runBlocking {
            MurdokuRepository(dao).bewaarVoortgang(
                SpelStatus(puzzel.id, mapOf(id to v), setOf(kruis.rij to kruis.kolom), mapOf((potlood.rij to potlood.kolom) to setOf("dani")), 75)
            )
        }
        open()
        rule.waitUntil(5_000) { beelden(naam(id)) == 2 }
        rule.onNodeWithText("1:15").assertExists()
        rule.onNodeWithText("D").assertExists()
        // Taking the person off is saved
        tik(v)
        rule.waitUntil(5_000) { runBlocking { MurdokuRepository(dao).laadVoortgang(puzzel.id)!!.plaatsingen.isEmpty() } }
        assertEquals(1, beelden(naam(id)))
    }

    @Test
    fun verdachtenStripToontIedereenEnSelecteert() {
        open()
        for (p in puzzel.verdachten) {
            rule.onNodeWithText(p.weergaveTekst!!, useUnmergedTree = true).assertExists()
            assertEquals(1, beelden(p.naam))
        }
        val (id, v) = oplossing.entries.first()
        // Tapping the selected person again deselects: the cell then only gets a cross
        rule.onNodeWithText(naam(id)).performScrollTo().performClick()
        rule.onNodeWithText(naam(id)).performClick()
        tik(v)
        assertEquals(1, aantal("✕"))
        assertEquals(1, beelden(naam(id)))
        tik(v)
        plaats(id, v)
        assertEquals(2, beelden(naam(id)))
        // The strip's ✕ takes a placed person off the board
        rule.onNode(hasText("✕") and hasAnyAncestor(hasText(naam(id)))).performClick()
        assertEquals(1, beelden(naam(id)))
    }

    /** Native graphics, so that text is measured with real fonts. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun plaatsenVerwijderenKruisGumEnPotlood() {
        open()
        val (id, v) = oplossing.entries.first()
        plaats(id, v)
        assertEquals(2, beelden(naam(id)))
        rule.waitUntil(2_000) { aantal("✕") > 1 }  // grey crosses in its row and column, plus the strip's ✕
        tik(v)  // nothing selected: removes it
        assertEquals(1, beelden(naam(id)))
        assertEquals(0, aantal("✕"))
        val decor = puzzel.vakjes.first { !it.bezetbaar }
        tik(decor)
        assertEquals(0, aantal("✕"))
        val a = vrij(v)
        tik(a); tik(vrij(a))
        assertEquals(2, aantal("✕"))
        rule.onNodeWithText("Gum").performClick()
        assertEquals(0, aantal("✕"))
        // Pencil: the selected person's initial is noted, not placed
        rule.onNodeWithText("Potlood").performClick()
        plaats(id, a)
        assertEquals(1, aantal(naam(id).take(1)))
        // The note's letter is laid out whole, not cut off at the bottom of its small box (its
        // reported width always exceeds the measured text, so only the height tells)
        val lagen = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(naam(id).take(1), useUnmergedTree = true)
            .performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(lagen) }
        assertFalse(lagen.single().didOverflowHeight)
        assertEquals(1, beelden(naam(id)))
        tik(a)
        assertEquals(0, aantal(naam(id).take(1)))
    }

    @Test
    fun hintsVolgendeEnVorige() {
        open()
        val hints = HintGenerator.hints(puzzel, emptyMap())
        rule.onNodeWithText("Hint").performClick()
        rule.onNodeWithText(hints[0]).assertExists()
        rule.onNodeWithText("›").performClick()
        rule.onNodeWithText(hints[1]).assertExists()
        rule.onNodeWithText("‹").performClick()
        rule.onNodeWithText("‹").performClick()
        rule.onNodeWithText(hints[0]).assertExists()
    }

    @Test
    fun indienenFoutGoedOpnieuwEnTerug() {
        open()
        val ids = oplossing.keys.toList()
        // Two people swapped: the rest is right
        plaats(ids[0], oplossing.getValue(ids[1]))
        ids.drop(2).forEach { plaats(it, oplossing.getValue(it)) }
        rule.onNodeWithText("Indienen").performClick()  // not everyone placed: disabled
        assertEquals(0, rule.onAllNodesWithText("Nog niet helemaal juist", substring = true).fetchSemanticsNodes().size)
        plaats(ids[1], oplossing.getValue(ids[0]))
        rule.onNodeWithText("Indienen").performClick()
        rule.onNodeWithText("Nog niet helemaal juist — ${ids.size - 2} van ${ids.size} verdachten op de juiste plek.").assertExists()
        tik(oplossing.getValue(ids[0])); tik(oplossing.getValue(ids[1]))
        plaats(ids[0], oplossing.getValue(ids[0]))
        plaats(ids[1], oplossing.getValue(ids[1]))
        rule.onNodeWithText("Indienen").performClick()
        rule.onNodeWithText("ZAAK OPGELOST").assertExists()
        rule.onNodeWithText("De dader is ${naam(Oplossing.bepaal(puzzel)!!.daderId)}.").assertExists()
        rule.waitUntil(5_000) { runBlocking { dao.aantalOpgelostMetId(puzzel.id) == 1 } }
        rule.onNodeWithText("Opnieuw spelen").performClick()
        assertEquals(0, aantal("ZAAK OPGELOST"))
        assertEquals(1, beelden(naam(ids[0])))
        rule.onNodeWithText("0:00").assertExists()
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("Sam's Games").assertExists()
        // After a restart the picker marks the solved puzzle, and only that one
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Murdoku").performClick()
        rule.waitUntil(5_000) { aantal("✓") == 1 }
        rule.onNodeWithText("Autoreparatie").assert(hasText("✓"))
        rule.onNodeWithText("De Bloemenwinkel").assert(hasText("✓").not())
    }

    @Test
    fun timerObjectenEnKamers() {
        open()
        rule.onNodeWithText("0:00").assertExists()
        // Each tick costs the test clock a frame, so the second may land just after two seconds:
        // idle on a frame at a time until it shows, half a second at most, far short of a third tick
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        repeat(30) { if (aantal("0:02") == 0) ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }
        rule.onNodeWithText("0:02").assertExists()
        listOf("Werkplaats", "Kantoor", "Balie", "Parkeerplaats").forEach { rule.onNodeWithText(it).assertExists() }
        // Objects on empty cells show their picture; DECOR too
        puzzel.vakjes.mapNotNull { it.objectType }.toSet().forEach { assert(beelden(it) >= 1) { it } }
    }
}

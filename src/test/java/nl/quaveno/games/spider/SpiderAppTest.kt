/*
 * Plays Spider end to end through MainActivity under Robolectric, starting from the Home screen's
 * "Spider" tile. Each test either starts with no saved game or first writes a crafted position
 * with bewaar and stand into the "spider" preferences. It then taps card and button texts and
 * checks the status line, the messages and the stored values. vergeetOudeApplicatie runs before
 * every test.
 */
package nl.quaveno.games.spider

import android.content.pm.ActivityInfo
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.spider.persistence.SpiderOpslag
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** One test per feature, through the app: Home → Spider tile. */
@RunWith(RobolectricTestRunner::class)
class SpiderAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun nieuweApplicatie() = vergeetOudeApplicatie()

    /**
     * onNodeWithText needs exactly one matching node, so a card text tapped here must be unique on
     * screen.
     */
    private fun tik(tekst: String) = rule.onNodeWithText(tekst).performClick()
    /**
     * substring = true lets a fragment such as "Zetten: 0" match the longer status line "4 kleuren
     * · Zetten: 0 · Reeksen: 0/8". Like tik, it fails when more than one node contains the text.
     */
    private fun ziet(tekst: String) = rule.onNodeWithText(tekst, substring = true).assertExists()

    @Test
    fun nieuwSpelMetKeuzeVanKleuren() {
        tik("Spider")
        tik("2 kleuren")
        ziet("2 kleuren · Zetten: 0 · Reeksen: 0/8")
        // Five deals are left because the 50 stock cards go out ten per deal.
        ziet("Delen (5)")
        // 54 cards on the table, ten of them face up.
        rule.onAllNodesWithContentDescription("Dichte kaart").assertCountEquals(44)
        // The chosen colour count is stored under "kleuren". The default of 0 makes a missing key
        // fail the assertion instead of passing by chance.
        assertEquals(2, prefs().getInt("kleuren", 0))
        tik("Nieuw spel")
        tik("4 kleuren")
        ziet("4 kleuren · Zetten: 0")
    }

    @Test
    fun reeksKiezenEnVerplaatsen() {
        // TOPPEN gives ten single face-up tops over closed cards. Here 5♠ onto 6♥ is a legal move,
        // because 6♥ is one higher and any suit may take it.
        bewaar(stand(4, TOPPEN, voorraad = 50))
        tik("Spider")
        tik("5♠")
        ziet("Kies de doelkolom")
        // 9♣ is no target for 5♠: the tap selects 9♣ instead and nothing moves.
        tik("9♣")
        ziet("Zetten: 0")
        tik("5♠")
        tik("6♥")
        ziet("Zetten: 1")
        // The first face-down card is tapped. A block starting at a closed card is not a movable
        // run, so the rule message appears and no move is made.
        rule.onAllNodesWithContentDescription("Dichte kaart")[0].performClick()
        ziet("Alleen een aflopende reeks van dezelfde soort mag samen worden verplaatst.")
    }

    @Test
    fun delenAlleenMetGevuldeKolommenEnVoorraad() {
        // With only nine tops, column 10 stays empty, and a stock of 10 is exactly one deal.
        bewaar(stand(4, TOPPEN.take(9), voorraad = 10))
        tik("Spider")
        tik("Delen (1)")
        ziet("Vul eerst alle lege kolommen.")
        tik("H♦")
        // Moving H♦ into the empty column is move 1. The deal that follows is counted as move 2.
        rule.onNodeWithContentDescription("Lege kolom 10").performClick()
        tik("Delen (1)")
        ziet("Delen (0)")
        ziet("Zetten: 2")
        tik("Delen (0)")
        ziet("Er zijn geen deelrondes meer.")
    }

    @Test
    fun achtsteReeksWintHetSpel() {
        val heer = listOf("H", "V", "B", "10", "9", "8", "7", "6", "5", "4", "3", "2").map { "$it♠" }
        // One suit with seven runs already set aside: column 0 holds K♠ down to 2♠ and column 1
        // holds A♠. Moving the ace completes the eighth run, which wins.
        bewaar(stand(1, listOf(heer, listOf("A♠")), voltooid = 7))
        tik("Spider")
        ziet("Reeksen: 7/8")
        tik("A♠")
        tik("2♠")
        ziet("Gewonnen!")
        ziet("Reeksen: 8/8")
    }

    @Test
    fun hintEnOngedaanMaken() {
        bewaar(stand(4, TOPPEN, voorraad = 50))
        tik("Spider")
        rule.onNodeWithText("Ongedaan maken").assertIsNotEnabled()
        tik("Hint")
        // Columns are numbered from 1 in the message, so TOPPEN's columns 0 and 1 appear as "kolom
        // 1 naar 2".
        ziet("Verplaats 5♠ van kolom 1 naar 2.")
        // The hint selected 5♠, so one tap on the target moves it.
        tik("6♥")
        ziet("Zetten: 1")
        tik("Ongedaan maken")
        ziet("Laatste zet ongedaan gemaakt.")
        ziet("Zetten: 0")
        // After the undo, "5♠" is back on exactly one node, with no copy left on 6♥.
        rule.onAllNodesWithText("5♠").assertCountEquals(1)
        rule.onNodeWithText("Ongedaan maken").assertIsNotEnabled()
    }

    @Test
    fun spelWordtBewaardEnHersteld() {
        bewaar(stand(4, TOPPEN, voorraad = 50))
        tik("Spider")
        ziet("4 kleuren · Zetten: 0")
        tik("5♠")
        tik("6♥")
        // The stored "spel" string is read back with SpiderOpslag.lees, and the !! fails the test
        // if it cannot be read. One move gives one history state.
        val bewaard = SpiderOpslag.lees(prefs().getString("spel", null))!!
        assertEquals(1, bewaard.spel.zetten)
        assertEquals(1, bewaard.geschiedenis.size)
    }

    @Test
    fun onleesbaarOpgeslagenSpelGeeftMelding() {
        // The broken save is written before the Spider tile is opened. The game screen then shows
        // the error and the colour choice.
        prefs().edit().putString("spel", "kapot").commit()
        tik("Spider")
        ziet("Opgeslagen spel kon niet worden gelezen. Begin een nieuw spel.")
        ziet("Kies het aantal kleuren")
    }

    @Test
    fun terugNaarHomeHerstelOrientatie() {
        val vorige = rule.activity.requestedOrientation
        tik("Spider")
        tik("1 kleur")
        // A running game asks for sensor landscape. Leaving it must restore the orientation
        // remembered from Home.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, rule.activity.requestedOrientation)
        tik("← Terug")
        ziet("⚙ Instellingen")
        assertEquals(vorige, rule.activity.requestedOrientation)
        // The system Back leaves the game too, which stays saved.
        tik("Spider")
        ziet("1 kleur · Zetten: 0")
        // The system Back is sent through the activity's dispatcher, which must run on the UI
        // thread.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        ziet("⚙ Instellingen")
    }
}

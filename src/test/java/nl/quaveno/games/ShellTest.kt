/*
 * Exercises the app shell through a real MainActivity launch: the home categories, opening the
 * settings and coming back, theme switching, and settings that must survive a restart. Each test
 * gets a fresh ActivityScenario in @Before. herstart closes it and launches a new one, so only
 * stored state carries over. Theme checks render the decor view into a bitmap and sample a pixel,
 * so they test what is drawn rather than any stored flag.
 */
package nl.quaveno.games

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onLast
import androidx.test.core.app.ActivityScenario
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** The app shell's jobs, each through MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShellTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Reassigned by herstart, so sluit always closes the scenario that is currently open.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    @After
    fun sluit() = scenario.close()

    /** Starts the app again: a new activity over the same storage. */
    private fun herstart() {
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    private fun openInstellingen() = rule.onNodeWithText("⚙ Instellingen").performClick()

    @Test
    fun homeToontSpellenPerCategorieEnBinnenkortIsNietTeOpenen() {
        // Matches the category header text exactly.
        rule.onNodeWithText("PUZZELS").assertExists()
        // The last category's grid (Puzzels) scrolls its third tile into view.
        rule.onAllNodes(hasScrollAction()).onLast().performScrollToNode(hasText("Binnenkort"))
        rule.onNodeWithText("Binnenkort").assertExists()
        // The tile that is not yet available must not be clickable: its text node's parent carries
        // no click action.
        rule.onNodeWithText("Woordzoeker").onParent().assert(hasClickAction().not())
    }

    @Test
    fun instellingenOpenenEnTerugNaarHome() {
        openInstellingen()
        rule.onNodeWithText("Instellingen").assertExists()
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("⚙ Instellingen").assertExists()
        // The system Back key returns the same way
        openInstellingen()
        rule.waitForIdle()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("⚙ Instellingen").assertExists()
    }

    /**
     * Draws the whole window and reads one pixel in the middle column, 5 px above the bottom. It
     * counts as dark when the sum of red, green and blue is under 384. For example (30,30,30) sums
     * to 90 and is dark, while (250,250,250) sums to 750 and is light.
     */
    private fun achtergrondIsDonker(): Boolean {
        var donker = false
        scenario.onActivity { activity ->
            val decor = activity.window.decorView
            val beeld = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(beeld))
            val p = beeld.getPixel(decor.width / 2, decor.height - 5)
            donker = Color.red(p) + Color.green(p) + Color.blue(p) < 3 * 128
        }
        return donker
    }

    @Test
    fun themaWisseltMeteenEnBlijftNaHerstart() {
        openInstellingen()
        // "Licht" is chosen first, so the dark result that follows comes from the tap and not from
        // whatever theme the app started with.
        rule.onNodeWithText("Licht").performClick()
        rule.waitForIdle()
        assertTrue(!achtergrondIsDonker())
        rule.onNodeWithText("Donker").performClick()
        rule.waitForIdle()
        assertTrue(achtergrondIsDonker())
        // After the restart the background must still be dark, and the Donker option must show as
        // selected.
        herstart()
        rule.waitForIdle()
        assertTrue(achtergrondIsDonker())
        openInstellingen()
        // The text node itself is not selectable, so filterToOne picks the single selectable child
        // beneath it.
        rule.onNodeWithText("Donker").onChildren().filterToOne(isSelectable()).assertIsSelected()
    }

    @Test
    fun verzakenEnBotsterkteBlijvenNaHerstart() {
        openInstellingen()
        // onNode throws unless exactly one toggleable node exists on this screen. One click
        // followed by assertIsOn after the restart holds only when the switch starts off.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText("Sterk").performScrollTo().performClick()
        herstart()
        openInstellingen()
        rule.onNode(isToggleable()).assertIsOn()
        rule.onNodeWithText("Sterk").performScrollTo().onChildren().filterToOne(isSelectable()).assertIsSelected()
    }

    @Test
    fun versieEnCreditsStaanErOnder() {
        openInstellingen()
        // The version label must match exactly, while the credits are found by substring.
        rule.onNodeWithText("Versie 1.23").performScrollTo().assertExists()
        rule.onNode(hasText("Personas", substring = true)).performScrollTo().assertExists()
        rule.onNode(hasText("OpenMoji", substring = true)).assertExists()
    }
}

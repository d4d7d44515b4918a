package nl.quaveno.games

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun instellingenOpenenEnTerug() {
        rule.onNodeWithText("⚙ Instellingen").performClick()
        rule.onNodeWithText("← Terug").performClick()
        rule.onNodeWithText("⚙ Instellingen").assertExists()
    }
}

/*
 * Drives the settings screen's update check end to end: each test starts a local UpdateServer with
 * a chosen versionCode, stores its info URL through SpelInstellingen, launches MainActivity, opens
 * the settings and taps "Controleer", then waits for the message the check shows. The tests that
 * get a newer version go on to "Bijwerken" and inspect both the activity Robolectric recorded as
 * started and the downloaded file. The @Before step clears the cached Application state so an
 * earlier test's prefs and files are not seen, and @After closes whichever of the activity and the
 * server was created.
 */
package nl.quaveno.games

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.stubs.UpdateServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The settings screen's update check and install, against the update server's stand-in. */
@RunWith(RobolectricTestRunner::class)
class InstellingenTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var scenario: ActivityScenario<MainActivity>? = null
    private var server: UpdateServer? = null

    /**
     * Must run before controleer writes the URL and launches the activity, so both use this test's
     * Application.
     */
    @Before
    fun start() = vergeetOudeApplicatie()

    @After
    fun sluit() {
        scenario?.close()
        server?.close()
    }

    /**
     * The version name, notes and APK bytes are fixed because the tests compare against "1.30",
     * "Nieuwe puzzels" and "apk-inhoud". The server is kept in the field so sluit closes it even
     * when an assertion fails.
     */
    private fun serveer(versionCode: Int) =
        UpdateServer(versionCode, "1.30", "Nieuwe puzzels", "apk-inhoud".toByteArray()).also { server = it }

    /** Starts the app pointed at [infoUrl] and taps "Controleer" in the settings. */
    private fun controleer(infoUrl: String) {
        // Written before the launch so that the app started next finds this server's URL.
        SpelInstellingen.schrijfUpdateUrl(app, infoUrl)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.onNodeWithText("⚙ Instellingen").performClick()
        rule.onNodeWithText("Controleer").performScrollTo().performClick()
    }

    /**
     * Polls for up to 10 s and throws a timeout if no node matches. With substring set, a prefix
     * such as "Mislukt: " matches whatever error text follows it.
     */
    private fun wachtOp(tekst: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodes(hasText(tekst, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test
    fun geenNieuwereVersie() {
        // A served versionCode of 25 must give the up-to-date message, while 26 in the next test
        // must offer the update.
        controleer(serveer(25).infoUrl)
        wachtOp("Je hebt de nieuwste versie.")
    }

    @Test
    fun nieuwereVersieWordtGedownloadEnAanDeInstallerGegeven() {
        controleer(serveer(26).infoUrl)
        wachtOp("Update beschikbaar (v1.30)")
        rule.onNodeWithText("Nieuwe puzzels").assertExists()
        rule.onNodeWithText("Bijwerken").performClick()
        var intent: Intent? = null
        // The installer intent is started only after the download finishes, so the loop polls on
        // the main thread until Robolectric has recorded a started activity.
        rule.waitUntil(10_000) {
            scenario!!.onActivity { intent = shadowOf(it).nextStartedActivity }
            intent != null
        }
        assertEquals(Intent.ACTION_VIEW, intent!!.action)
        assertEquals("application/vnd.android.package-archive", intent!!.type)
        assertEquals("apk-inhoud", File(app.getExternalFilesDir(null), "updates/update.apk").readText())
    }

    @Test
    fun zonderServerMislukt() {
        // The URL is taken first and the server closed before the check, so the app requests a
        // port with nothing listening.
        val url = serveer(25).infoUrl
        server!!.close()
        controleer(url)
        wachtOp("Mislukt: ", substring = true)
    }

    @Test
    fun mislukteDownloadStartGeenInstaller() {
        controleer(serveer(26).infoUrl)
        wachtOp("Update beschikbaar (v1.30)")
        server!!.close()
        rule.onNodeWithText("Bijwerken").performClick()
        // A failed download leaves no text to wait for, so the test sleeps briefly and then checks
        // that no installer was started and no file was left behind.
        Thread.sleep(500)
        rule.waitForIdle()
        scenario!!.onActivity { assertNull(shadowOf(it).nextStartedActivity) }
        assertFalse(File(app.getExternalFilesDir(null), "updates/update.apk").exists())
    }
}

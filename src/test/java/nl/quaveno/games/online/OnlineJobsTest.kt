/*
 * Drives the online Klaverjassen screens end to end through MainActivity with the Compose test
 * rule, talking to a local OnlineServer. start opens the server and writes its URL into
 * SpelInstellingen. naarOnline or online then opens the online screen. Each step waits for visible
 * text with zie and taps it with klik. Gast plays other seats by sending and reading protocol
 * messages over its own WebSocket. speelKaart reads the activity's OnlineKlaverjasViewModel to
 * know when a move is asked for. Every test first runs vergeetOudeApplicatie, and @After closes
 * any server a test started.
 */
package nl.quaveno.games.online

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import kotlinx.serialization.json.Json
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.*
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjassen.online.OnlineKlaverjasViewModel
import nl.quaveno.games.stubs.OnlineServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The online jobs, reached as a new user does, against the stand-in on a free port of 127.0.0.1. */
@RunWith(RobolectricTestRunner::class)
class OnlineJobsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Left null when a test never calls start, so stop closes only a server that was opened.
     */
    private var server: OnlineServer? = null

    @Before
    fun vergeetVorigeApp() = vergeetOudeApplicatie()

    @After
    fun stop() { server?.close() }

    /**
     * The fixed seed 7 makes each deal the same on every run. botsPassen = true lets the bidding
     * tests expect WEST, NOORD and OOST to pass.
     */
    private fun start(rondes: Int = 16) = OnlineServer(rondes = rondes, botsPassen = true, seed = 7).also {
        server = it
        SpelInstellingen.schrijfServerUrl(rule.activity, it.url)
    }

    /**
     * The server is opened only to obtain a URL and is closed again by use, so the app is pointed
     * at an address where the server has already been closed.
     */
    private fun geenServer() =
        SpelInstellingen.schrijfServerUrl(rule.activity, OnlineServer().use { it.url })

    /**
     * Waits up to 30 seconds until some node contains tekst as a substring (ja = true) or no node
     * does (ja = false).
     */
    private fun zie(tekst: String, ja: Boolean = true) = rule.waitUntil(30_000) {
        rule.onAllNodesWithText(tekst, substring = true).fetchSemanticsNodes().isNotEmpty() == ja
    }

    private fun klik(tekst: String) {
        zie(tekst)
        // Unlike zie, the click matches a node's whole text, so tekst must be the entire label.
        rule.onAllNodesWithText(tekst).onFirst().performClick()
    }

    /** A seat in the expanded lobby row, scrolled into view first. */
    private fun zetel(positie: String) = rule.onNodeWithText(positie).performScrollTo().performClick()

    private fun naarOnline(naam: String = "Anna") {
        klik("Klaverjassen")
        zie("Wie speelt er?")
        rule.onNodeWithText("Naam").performTextReplacement(naam)
        klik("Start")
        online()
    }

    /**
     * Used on its own when the app is already in the Klaverjassen game, for example after going
     * back from the lobby.
     */
    private fun online() {
        klik("⋮")
        klik("Online dubbel potje")
    }

    /**
     * Asking the provider with the activity returns the ViewModel scoped to that activity, so
     * tests can read its uiState directly.
     */
    private fun vm() = ViewModelProvider(rule.activity)[OnlineKlaverjasViewModel::class.java]

    /** Waits for our turn and plays the first legal card from the hand; the next snapshot shows it. */
    private fun speelKaart() {
        rule.waitUntil(30_000) { vm().uiState.value.zetVerzoek != null }
        val voor = vm().uiState.value.snapshot
        // The first legal move from the request is used. The card face is found by its rank and
        // suit symbols, and only nodes that are clickable are considered.
        val k = vm().uiState.value.zetVerzoek!!.first()
        rule.onAllNodes(hasText("${k.rang.symbool}${k.kleur.symbool}") and hasClickAction()).onFirst()
            .performSemanticsAction(SemanticsActions.OnClick)
        // The check compares references (!==), so any new snapshot object counts, even one equal
        // to the old one.
        rule.waitUntil(30_000) { vm().uiState.value.snapshot !== voor }
    }

    /** Another person at the stand-in, speaking the protocol directly. */
    private class Gast(url: String, naam: String, id: String = naam) : AutoCloseable {
        /**
         * Filled on OkHttp's listener thread and drained by wacht on the test thread.
         */
        val berichten = LinkedBlockingQueue<ServerBericht>()
        private val ws: WebSocket = OkHttpClient().newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                berichten += Json.decodeFromString(ServerBericht.serializer(), text)
            }
        })
        init { stuur(Hallo(naam, id)) }
        fun stuur(b: ClientBericht) = ws.send(Json.encodeToString(ClientBericht.serializer(), b))
        /**
         * Messages of another type, or ones that fail klaar, are taken off the queue and dropped.
         * The test fails once a single poll waits 15 seconds with nothing arriving. reified makes
         * the is T check possible.
         */
        inline fun <reified T : ServerBericht> wacht(klaar: (T) -> Boolean = { true }): T {
            while (true) {
                val b = berichten.poll(15, TimeUnit.SECONDS) ?: error("geen ${T::class.simpleName}")
                if (b is T && klaar(b)) return b
            }
        }
        /**
         * Waits for a lobby overview that lists at least one table and returns the id of the first
         * one.
         */
        fun tafel() = wacht<LobbyOverzicht> { it.tafels.isNotEmpty() }.tafels.first().tafelId
        override fun close() { ws.close(1000, null) }
    }

    @Test
    fun verbindenEnVoorstellen() {
        geenServer()
        naarOnline("Anna")
        // With no server behind the URL, the screen reports the lost connection. The test then
        // goes back, starts a server and reconnects to reach the lobby.
        zie("Verbinding verloren: ")
        klik("← Terug")
        val s = start()
        online()
        zie("OPENSTAANDE TAFELS")
        Gast(s.url, "Bob").use { bob ->
            klik("+ Tafel aanmaken")
            // Bob, a separate client, sees Anna as the host of the table she just created.
            assertEquals("Anna", bob.wacht<LobbyOverzicht> { it.tafels.isNotEmpty() }.tafels.first().hostNaam)
        }
    }

    @Test
    fun lobby() {
        val s = start()
        naarOnline()
        zie("Nog geen openstaande tafels.")
        Gast(s.url, "Bob").use { bob ->
            bob.stuur(TafelAanmaken)
            // 1/4 is the occupancy of Bob's table row, and tapping it expands the seat choice.
            // ZUID is taken by Bob, so it is disabled and three seats remain free. The second tap
            // collapses the row again.
            klik("1/4")
            zie("Kies een plek:")
            rule.onNodeWithText("ZUID").assertIsNotEnabled()
            rule.onNodeWithText("WEST").assertIsEnabled()
            assertEquals(3, rule.onAllNodesWithText("— vrij, tik om te kiezen —").fetchSemanticsNodes().size)
            klik("1/4")
            zie("Kies een plek:", ja = false)
        }
    }

    @Test
    fun tafelAanmakenEnAanschuiven() {
        val s = start()
        naarOnline()
        klik("+ Tafel aanmaken")
        zie("Start potje")
        klik("Tafel verlaten")
        zie("Nog geen openstaande tafels.")
        Gast(s.url, "Bob").use { bob ->
            Gast(s.url, "Carol").use { carol ->
                bob.stuur(TafelAanmaken)
                val id = carol.tafel()
                klik("1/4")
                zie("Kies een plek:")
                // Carol takes WEST just before Anna taps it on the screen she still sees: the server refuses.
                val west = rule.onNodeWithText("WEST").fetchSemanticsNode()
                carol.stuur(TafelJoinen(id, Speler.WEST))
                carol.wacht<TafelWachtkamer>()
                // Invoking the stored action sends Anna's request for WEST after Carol already
                // holds it, so the server's refusal is shown.
                rule.runOnUiThread { west.config[SemanticsActions.OnClick].action!!.invoke() }
                zie("Die plek is al bezet")
                zetel("NOORD")
                zie("Tafel verlaten")
                zie("Carol")
                zie("Die plek is al bezet")
                // The error text stays visible after Anna sits at NOORD. Start potje never
                // appears, because Anna is not the host.
                zie("Start potje", ja = false)
            }
        }
    }

    @Test
    fun wachtkamer() {
        val s = start()
        naarOnline()
        Gast(s.url, "Bob").use { bob ->
            klik("+ Tafel aanmaken")
            zie("Wachtkamer")
            bob.stuur(TafelJoinen(bob.tafel(), Speler.OOST))
            zie("Bob")
            zie("Start potje")
            // The table was created by Anna, so Bob's waiting room reports that he is not the
            // host.
            assertFalse(bob.wacht<TafelWachtkamer>().benIkHost)
            klik("Tafel verlaten")
            // When the host leaves, the other seated client is told the table is gone.
            bob.wacht<TafelOpgeheven>()
            zie("OPENSTAANDE TAFELS")
        }
    }

    @Test
    fun biedenEnSpelen() {
        start()
        naarOnline()
        klik("+ Tafel aanmaken")
        klik("Start potje")
        zie("Jouw hand")
        // With seed 7 and passing bots, ZUID deals and the other three seats pass, so Anna is
        // asked to choose and picks Ik speel.
        zie("🃏 ZUID deelt")
        zie("Gepast: WEST, NOORD, OOST")
        klik("Ik speel")
        zie("Ronde 1/16")
        speelKaart()
        // 🕔 opens the last-trick view after a card is played, ✕ closes it, and then the 🕔 toggle
        // shows again.
        klik("🕔")
        klik("✕")
        zie("🕔")
    }

    @Test
    fun rondeUitslagEnEindeVanHetPotje() {
        start(rondes = 2)
        naarOnline()
        klik("+ Tafel aanmaken")
        klik("Start potje")
        klik("Ik speel")
        speelKaart()
        klik("🕔")
        // One card before the toggle plus seven after makes eight cards, the full first round.
        repeat(7) { speelKaart() }
        zie("Volgende ronde →")
        rule.onNodeWithText("Ronde 1").assertExists()
        klik("Volgende ronde →")
        zie("Volgende ronde →", ja = false)
        zie("Ronde 2/16")
        klik("Ik speel")
        // The toggle is still on, but the new round has no last trick: its running trick shows.
        rule.waitUntil(30_000) { vm().uiState.value.zetVerzoek != null }
        val slag = vm().uiState.value.snapshot!!.huidigeSlag
        assertEquals(listOf(Speler.NOORD, Speler.OOST), slag.map { it.speler })
        slag.forEach { zie("${it.kaart.rang.symbool}${it.kaart.kleur.symbool}") }
        // Eight more cards finish round 2, which ends this two-round game and returns the screen
        // to the lobby.
        repeat(8) { speelKaart() }
        zie("OPENSTAANDE TAFELS")
        klik("Ranglijst →")
        // The ranking lists the finished game with Anna as having played one.
        zie("naam=Anna, gespeeld=1")
    }

    @Test
    fun pauzeEnOpgehevenTafel() {
        val s = start()
        naarOnline()
        Gast(s.url, "Carol").use { carol ->
            carol.stuur(TafelAanmaken)
            klik("1/4")
            // Anna takes WEST at Carol's table. When Carol, the host, leaves, the table disappears
            // from Anna's lobby.
            zetel("WEST")
            zie("Tafel verlaten")
            carol.stuur(TafelVerlaten)
            zie("Nog geen openstaande tafels.")
        }
        klik("+ Tafel aanmaken")
        Gast(s.url, "Bob").use { bob ->
            bob.stuur(TafelJoinen(bob.tafel(), Speler.WEST))
            zie("Bob")
            klik("Start potje")
            bob.wacht<BodVerzoek>()
            // Bob answers his bid request directly over the socket, so play begins with Bob still
            // seated at WEST.
            bob.stuur(BodAntwoord(BiedBeslissing.SPELEN))
            zie("Ronde 1/16")
        }
        // Leaving the use block closes Bob's socket, and the table pauses on his absence.
        zie("⏸ Bob is even weg…")
        // A new connection with the same name, and so the same id, takes the seat back: Bob
        // receives a move request and the pause notice goes away.
        Gast(s.url, "Bob").use { bob ->
            bob.wacht<ZetVerzoek>()
            zie("⏸ Bob is even weg…", ja = false)
        }
    }

    @Test
    fun ranglijstFoutenEnTerugkomen() {
        geenServer()
        naarOnline()
        klik("Ranglijst →")
        // Without a server, the ranking stays on its loading text. Two back taps return to the
        // game screen with the ⋮ menu.
        zie("Laden…")
        klik("← Terug")
        klik("← Terug")
        zie("⋮")
        start()
        online()
        zie("OPENSTAANDE TAFELS")
        klik("Ranglijst →")
        zie("Nog geen afgeronde online potjes.")
        klik("← Terug")
        zie("+ Tafel aanmaken")
    }
}

/*
 * Drives offline klaverjas end to end under Robolectric: each test launches MainActivity, opens
 * the Klaverjassen tile and checks the screen against the KlaverjasViewModel's uiState. Helpers
 * find nodes by text and tap them, and tik moves time on: a short sleep for Room's real threads,
 * then idling the main looper, then waiting for Compose. speelTot loops through passing bids,
 * moving to the next round and playing the first tappable card until a condition holds. wis runs
 * before and after every test, so no database file, log or database singleton carries over. start
 * must run before vm, scenario or any screen lookup.
 */
package nl.quaveno.games.klaverjassen

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nl.quaveno.games.MainActivity
import nl.quaveno.games.vergeetOudeApplicatie
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.core.SpelerNaamVoorkeur
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjassen.logging.LogBestand
import nl.quaveno.games.klaverjassen.logging.SpelLogRegister
import nl.quaveno.games.klaverjassen.persistence.KlaverjasDatabase
import nl.quaveno.games.klaverjassen.persistence.KlaverjasRepository
import nl.quaveno.games.klaverjassen.persistence.PotjeGeschiedenisEntity
import nl.quaveno.games.klaverjassen.persistence.SpelLogJson
import nl.quaveno.games.klaverjassen.ui.KlaverjasViewModel
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each job of offline klaverjas, through the app: MainActivity, the Klaverjassen tile, the table. */
@RunWith(RobolectricTestRunner::class)
class KlaverjasAppTest {
    /**
     * The empty rule launches nothing, so a test can seed settings or the database before start()
     * launches the activity itself.
     */
    @get:Rule
    val rule: ComposeTestRule = createEmptyComposeRule()

    /**
     * A getter, so each use fetches the application Robolectric built for the current test.
     */
    private val ctx get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    /**
     * Builds a new repository on every access, over whatever database instance getInstance returns
     * at that moment, so after wis it reaches the fresh database.
     */
    private val repo get() = KlaverjasRepository(KlaverjasDatabase.getInstance(ctx).dao())
    private lateinit var scenario: ActivityScenario<MainActivity>

    /**
     * Matches exactly one rank and one suit symbol, such as "10♥" or "B♣"; longer texts such as
     * "Troef: ♣" fail because of the anchors.
     */
    private val kaartTekst = Regex("^(7|8|9|10|B|V|H|A)[♣♦♥♠]$")
    /**
     * A node counts as a card when any of its text entries matches kaartTekst; a node without Text
     * yields null and fails the == true check.
     */
    private val isKaart = SemanticsMatcher("kaart") { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.any { kaartTekst.matches(it.text) } == true
    }

    @Before
    fun wis() {
        vergeetOudeApplicatie()
        // The database singleton, its file and Room's shared IO threads would outlive a test.
        ArchTaskExecutor.getInstance().setDelegate(DefaultTaskExecutor())
        KlaverjasDatabase.getInstance(ctx).close()
        // Clears the private static "instance" field by reflection, so the next getInstance builds
        // a new database instead of handing back the one just closed.
        KlaverjasDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The file is deleted only after close, so no open connection still holds it.
        ctx.deleteDatabase("klaverjassen.db")
        LogBestand.wis(ctx.filesDir)
    }
    @After
    fun sluit() {
        // scenario is set only by start(); a test that failed earlier would otherwise throw here
        // on the uninitialized lateinit.
        if (::scenario.isInitialized) scenario.close()
        wis()
    }
    /**
     * Collects every text of every node in the tree; used only to make a failure message readable.
     */
    private fun teksten() = rule.onAllNodes(SemanticsMatcher("alles") { true }).fetchSemanticsNodes()
        .flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun start() { scenario = ActivityScenario.launch(MainActivity::class.java); rule.waitForIdle() }
    private fun vm(): KlaverjasViewModel {
        var v: KlaverjasViewModel? = null
        // onActivity runs the block on the main thread before returning, and ViewModelProvider
        // hands back the activity's existing view model, the same one the screen observes.
        scenario.onActivity { v = ViewModelProvider(it)[KlaverjasViewModel::class.java] }
        return v!!
    }
    /**
     * Substring match: heeft("Ronde 1") also holds while "Ronde 1/16" is shown.
     */
    private fun heeft(tekst: String) = rule.onAllNodesWithText(tekst, substring = true).fetchSemanticsNodes().isNotEmpty()
    /**
     * onNodeWithText needs exactly one matching node and throws on none or several.
     */
    private fun klik(tekst: String) = rule.onNodeWithText(tekst).performClick()
    private fun tik(ms: Long = 300) {
        Thread.sleep(2) // Room runs on real threads
        // Moves the paused main looper ahead by ms, running delayed posts such as bot move delays
        // that a plain waitForIdle would not reach.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        rule.waitForIdle()
    }
    private fun menu(item: String) { klik("⋮"); klik(item) }
    /**
     * Only cards the screen makes tappable; the tests compare this count with the view model's
     * legal moves.
     */
    private fun speelbaar() = rule.onAllNodes(isKaart and hasClickAction()).fetchSemanticsNodes()

    private fun openMetNaam(naam: String) {
        klik("Klaverjassen")
        // The first Room query opens the database on a real thread.
        repeat(500) { if (heeft("Wie speelt er?")) return@repeat; Thread.sleep(20); tik() }
        // Clears the prefilled name first; with an empty naam the field stays blank, which the
        // first test shows is saved as "Speler".
        rule.onNode(hasSetTextAction()).performTextClearance()
        if (naam.isNotEmpty()) rule.onNode(hasSetTextAction()).performTextInput(naam)
        klik("Start")
        tik()
    }

    /** Plays (the first tappable card; bids with [bod]) until [tekst] shows or [klaar]; [zet] may act on the human's turn instead. */
    private fun speelTot(tekst: String, bod: String = "Ik pas", klaar: () -> Boolean = { heeft(tekst) }, zet: () -> Boolean = { false }) {
        // At most 4000 passes, then the fail below names the text that never appeared.
        repeat(4000) {
            if (klaar()) return
            // Bidding is checked first: whenever "Ik pas" is on screen, bod is clicked, so the
            // default passes on every question put to the human.
            if (heeft("Ik pas")) klik(bod)
            else if (heeft("Volgende ronde →")) klik("Volgende ronde →")
            else if (vm().uiState.value.wachtOpMens && speelbaar().isNotEmpty() && !zet()) {
                rule.onAllNodes(isKaart and hasClickAction())[0].performClick()
            }
            // Ticks on every pass, even with nothing clicked, so bot delays and Room writes can
            // progress.
            tik()
        }
        fail("'$tekst' niet gezien")
    }

    @Test
    fun nieuwPotjeMetNaamvraagEnBots() {
        start()
        openMetNaam("")
        // An empty name is stored as "Speler".
        assertEquals("Speler", SpelerNaamVoorkeur.lees(ctx))
        val bots = vm().uiState.value.botNamen
        assertEquals(setOf(Speler.WEST, Speler.NOORD, Speler.OOST), bots.keys)
        val pool = setOf("Joris", "Femke", "Bram", "Noor", "Daan", "Sanne", "Ruben", "Lotte")
        // All three names come from the pool of eight and are distinct.
        assertTrue(bots.values.all { it in pool } && bots.values.toSet().size == 3)
        bots.values.forEach { assertTrue(heeft(it)) }
        assertTrue(heeft("Ronde 1/16") && heeft("Wij 0"))
        menu("Nieuw potje")
        klik("Annuleren")
        // Cancelling keeps the current game, so the name question does not return.
        assertTrue(!heeft("Wie speelt er?"))
        menu("Nieuw potje")
        assertTrue(heeft("Huidig potje afbreken?"))
        // The dialog's confirm button has the same text as the menu item, so the match is narrowed
        // to a clickable node inside a dialog.
        rule.onNode(hasText("Nieuw potje") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        tik()
        assertTrue(heeft("Wie speelt er?"))
    }

    @Test
    fun biedenMetBotsterkteUitInstellingen() {
        start()
        // Written after launch but before the tile is opened.
        SpelInstellingen.schrijfBotProfielNaam(ctx, "STERK")
        openMetNaam("Anna")
        // Round 1 always offers klaveren; the human (dealer) is asked only when the bots pass.
        speelTot("Ik speel", bod = "Ik pas")
        assertTrue(heeft("Troef: "))
        klik("Ik speel")
        tik()
        // Polls up to 50 ticks for the play state that follows accepting the bid.
        repeat(50) { if (vm().uiState.value.spelState != null) return@repeat; tik() }
        assertEquals(Speler.ZUID, vm().uiState.value.spelState!!.spelendeSpeler)
        assertTrue(heeft("Jij speelt"))
    }

    @Test
    fun verzakenToegestaanVerliestDeRonde() {
        // Written before launch, so the activity starts with verzaken allowed.
        SpelInstellingen.schrijfVerzakenToegestaan(ApplicationProvider.getApplicationContext(), true)
        start()
        openMetNaam("Anna")
        speelTot("Verzaakt! Ronde direct verloren.") {
            val s = vm().uiState.value
            val hand = s.spelState!!.handen.getValue(Speler.ZUID)
            // With verzaken allowed, every card in hand must be tappable, legal or not.
            assertEquals(hand.size, speelbaar().size) // every card can be tapped
            // When every card is legal there is nothing to verzaak with; returning false lets
            // speelTot play the first card.
            val fout = hand.firstOrNull { it !in s.legaleZettenVoorMens } ?: return@speelTot false
            rule.onNodeWithText(fout.toString()).performClick()
            true
        }
        // The verzaakt round goes to the other side as "Zij +162".
        assertTrue(heeft("Zij +162"))
        assertTrue(vm().uiState.value.laatsteRondeUitslag!!.verzaakt)
    }

    @Test
    fun alleenLegaleKaartenEnVorigeSlag() {
        start()
        openMetNaam("Anna")
        speelTot("🕓") {
            // Without verzaken, the tappable cards are exactly the legal moves; returning false
            // leaves the move to speelTot.
            assertEquals(vm().uiState.value.legaleZettenVoorMens.size, speelbaar().size)
            false
        }
        // The first finished trick, which the 🕓 toggle should show.
        val slag = vm().uiState.value.spelState!!.gespeeldeSlagen.first()
        klik("🕓")
        assertTrue(heeft("✕"))
        slag.kaarten.forEach { (_, kaart) -> assertTrue(heeft(kaart.toString())) }
        klik("✕")
        assertTrue(heeft("🕓"))
        // Left on into the next round, the toggle gives way to the new round's running trick.
        klik("🕓")
        speelTot("Volgende ronde →")
        klik("Volgende ronde →")
        // Gives the running trick's cards only while no trick of the round is finished yet, so
        // only the opening trick of the new round counts; otherwise it is empty.
        val nieuweSlag = { vm().uiState.value.spelState?.takeIf { it.gespeeldeSlagen.isEmpty() }?.huidigeSlag.orEmpty() }
        // The text serves only the failure message; klaar ends the loop once that opening trick
        // has a card.
        speelTot("een lopende slag in ronde 2", klaar = { nieuweSlag().isNotEmpty() })
        nieuweSlag().forEach { (_, kaart) -> assertTrue(heeft(kaart.toString())) }
    }

    @Test
    fun rondeUitslagEnVolgendeRonde() {
        start()
        openMetNaam("Anna")
        speelTot("Volgende ronde →")
        val u = vm().uiState.value.laatsteRondeUitslag!!
        // The result line separates both parts with two spaces on each side of the dot.
        assertTrue(heeft("Ronde 1") && heeft("Wij +${u.wijPunten}  ·  Zij +${u.zijPunten}"))
        // Round points add up to 162 plus both teams' roem, plus 100 on pit; for example wij roem
        // 20 and no pit gives 182.
        assertEquals(162 + u.wijRoem + u.zijRoem + (if (u.pit) 100 else 0), u.wijPunten + u.zijPunten)
        klik("Volgende ronde →")
        // While bidding in round 2 the score bar shows no trump from round 1.
        assertNull(vm().uiState.value.spelState)
        // After one round the running score equals that round's wij points.
        assertTrue(heeft("Ronde 2/16") && heeft("Wij ${u.wijPunten}"))
    }

    @Test
    fun eindeNa16RondesInDeGeschiedenis() {
        start()
        // Seeds one finished game at 10–20 and a saved running game, which opening the tile
        // resumes.
        runBlocking {
            repo.rondPotjeAf(10, 20)
            repo.bewaarLopendPotje(KlaverjasState(Kleur.HARTEN, emptyMap(), emptyList(), emptyList(), Speler.WEST, Team.WIJ, Speler.WEST), 16, 1000, 1000)
        }
        // The name is stored directly, because this test opens the tile without openMetNaam.
        SpelerNaamVoorkeur.schrijf(ctx, "Anna")
        klik("Klaverjassen")
        speelTot("← Terug naar start")
        val s = vm().uiState.value
        assertTrue(s.potjeAfgerond && heeft("Wij ${s.standWij} — Zij ${s.standZij}"))
        // A tie counts as a win for wij.
        assertTrue(heeft(if (s.standWij >= s.standZij) "Wij winnen!" else "Zij winnen!"))
        // Waits up to 100 ticks until the game just finished is stored next to the seeded one.
        repeat(100) { if (runBlocking { repo.geschiedenis() }.size == 2) return@repeat; tik() }
        klik("← Terug naar start")
        assertTrue(heeft("Sam's Games"))
        // Ending the game clears the saved running game.
        runBlocking { assertNull(repo.laadLopendPotje()) }
        klik("Klaverjassen")
        tik()
        assertTrue(heeft("Wie speelt er?"))
        menu("Geschiedenis")
        tik()
        val regels = rule.onAllNodesWithText(" — Zij ", substring = true).fetchSemanticsNodes()
            .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text }
        // The game just finished is listed above the seeded 10–20 one.
        assertEquals(listOf("Wij ${s.standWij} — Zij ${s.standZij}", "Wij 10 — Zij 20"), regels)
    }

    @Test
    fun legeGeschiedenis() {
        start()
        openMetNaam("Anna")
        menu("Geschiedenis")
        tik()
        assertTrue(heeft("Nog geen afgeronde potjes."))
    }

    @Test
    fun hervattenNaOpnieuwStarten() {
        start()
        openMetNaam("Anna")
        speelTot("Volgende ronde →")
        val stand = vm().uiState.value.standWij
        // Waits until the running game is saved, so the relaunch has something to resume.
        repeat(200) { if (runBlocking { repo.laadLopendPotje() } != null) return@repeat; tik() }
        scenario.close()
        start()
        klik("Klaverjassen")
        repeat(100) { if (heeft("Ronde 2/16")) return@repeat; tik() }
        // On failure the message lists every text on screen together with the expected score.
        assertTrue("${teksten()} $stand", heeft("Ronde 2/16") && heeft("Wij $stand") && !heeft("Wie speelt er?"))
        // The log register still holds the one round played before the relaunch.
        assertEquals(1, SpelLogRegister.huidigPotjeLog().rondes.size)
    }

    @Test
    fun liggendStoppenTerugEnInstellingen() {
        start()
        // The orientation from before the game, read on the main thread.
        val vorige = run { var o = 0; scenario.onActivity { o = it.requestedOrientation }; o }
        fun orientatie(): Int { var o = 0; scenario.onActivity { o = it.requestedOrientation }; return o }
        openMetNaam("Anna")
        // The table forces landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientatie())
        menu("Stoppen")
        assertTrue(heeft("Sam's Games"))
        // Stoppen puts back the orientation from before the game.
        assertEquals(vorige, orientatie())
        klik("Klaverjassen")
        rule.waitForIdle()
        // System back from the table returns to the home screen.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertTrue(heeft("Sam's Games"))
        klik("Klaverjassen")
        menu("Instellingen")
        assertTrue(heeft("Botsterkte"))
        klik("← Terug")
        assertTrue(heeft("Ronde 1/16"))
    }

    @Test
    fun logDelenNaEenGespeeldeRonde() {
        start()
        openMetNaam("Anna")
        // Playing until "Ronde 2/16" shows leaves exactly round 1 finished.
        speelTot("Ronde 2/16")
        menu("Instellingen")
        rule.onNodeWithText("Deel log").performScrollTo().performClick()
        var keuze: Intent? = null
        // Robolectric records started activities instead of starting them; nextStartedActivity
        // returns the latest recorded intent.
        scenario.onActivity { keuze = shadowOf(it).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, keuze!!.action)
        // The chooser wraps the real share intent in EXTRA_INTENT.
        val delen = keuze!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = delen.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Reads the shared file through the content resolver, as a receiving app would.
        val json = ctx.contentResolver.openInputStream(uri)!!.bufferedReader().readText()
        // The shared log holds round 1 only.
        assertEquals(listOf(1), SpelLogJson.decode(json).rondes.map { it.rondeNummer })
    }
}

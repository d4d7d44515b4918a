/*
 * Tests the state rules of OnlineKlaverjasViewModel by scripting the server side of its WebSocket.
 * Before each test, a MockWebServer on loopback is given one WebSocket upgrade, its URL is written
 * into the settings, and the ViewModel connects. The server-side socket is kept in ws, and every
 * frame the client sends is queued in ontvangen. stuur pushes a frame and then polls uiState until
 * a condition holds. It keeps idling Robolectric's main looper while polling, so queued updates
 * run. After each test, the connection is closed before the server shuts down.
 */
package nl.quaveno.games.online

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjassen.online.OnlineKlaverjasViewModel
import nl.quaveno.games.klaverjassen.online.OnlineStatus
import nl.quaveno.games.klaverjassen.online.OnlineUiState
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The client's state rules, fed frame by frame from a scripted socket. */
@RunWith(RobolectricTestRunner::class)
class OnlineStaatTest {
    private val server = MockWebServer()
    private val ontvangen = LinkedBlockingQueue<String>()
    @Volatile private var ws: WebSocket? = null
    /**
     * While true, the server side answers a client close by closing as well. One test turns this
     * off to hold the old connection's close back.
     */
    @Volatile private var antwoordOpSluiten = true
    private lateinit var vm: OnlineKlaverjasViewModel
    private val kaart = """{"kleur":"HARTEN","rang":"AAS"}"""
    private val snapshot = """{"type":"spel_snapshot","eigenPositie":"ZUID","standWij":0,"standZij":0,"rondeNummer":2,
        "spelerNamen":{},"troefKleur":"HARTEN","spelendeSpeler":"ZUID","aanZet":"ZUID","eigenHand":[$kaart],
        "aantalKaartenPerSpeler":{},"huidigeSlag":[],"laatsteSlag":null}"""

    @Before
    fun verbind() {
        // Each enqueued upgrade serves one connection, so a test that reconnects must enqueue
        // another.
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { ws = webSocket }
            override fun onMessage(webSocket: WebSocket, text: String) { ontvangen += text }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { if (antwoordOpSluiten) webSocket.close(1000, null) }
        }))
        // Port 0 binds any free port, which is then read back through server.port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val app = ApplicationProvider.getApplicationContext<Application>()
        SpelInstellingen.schrijfServerUrl(app, "ws://127.0.0.1:${server.port}/ws")
        vm = OnlineKlaverjasViewModel(app)
        vm.verbind()
    }

    @After
    fun sluit() {
        vm.sluitVerbinding()
        server.shutdown()
    }

    /**
     * Idles the main looper between checks, gives up after 5 seconds, and puts the current state
     * in the failure message.
     */
    private fun wachtOp(klaar: (OnlineUiState) -> Boolean): OnlineUiState {
        val eind = System.currentTimeMillis() + 5000
        while (!klaar(vm.uiState.value)) {
            check(System.currentTimeMillis() < eind) { vm.uiState.value.toString() }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return vm.uiState.value
    }

    private fun stuur(json: String, klaar: (OnlineUiState) -> Boolean): OnlineUiState {
        // The upgrade finishes asynchronously, so the server-side socket may not exist yet.
        wachtOp { ws != null }
        ws!!.send(json)
        return wachtOp(klaar)
    }

    /**
     * Polls for 5 ms at a time while idling the looper, for at most 5 seconds in total.
     */
    private fun volgendFrame(): String {
        val eind = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < eind) {
            shadowOf(Looper.getMainLooper()).idle()
            ontvangen.poll(5, TimeUnit.MILLISECONDS)?.let { return it }
        }
        error("geen frame")
    }

    @Test
    fun halloDanLobbyWachtkamerEnTerug() {
        // No stored name: the client introduces itself as "Speler".
        assertTrue(volgendFrame().startsWith("""{"type":"hallo","naam":"Speler","apparaatId":"""))
        val zetels = """[{"positie":"ZUID","naam":"Anna","isBot":false}]"""
        stuur("""{"type":"lobby_overzicht","tafels":[{"tafelId":"t1","hostNaam":"Anna","bezetteZetels":1,"zetels":$zetels}]}""") {
            it.status == OnlineStatus.LOBBY && it.lobby.size == 1 }
        stuur("""{"type":"tafel_wachtkamer","tafelId":"t1","zetels":$zetels,"benIkHost":false}""") {
            it.status == OnlineStatus.WACHTKAMER && it.wachtkamer?.tafelId == "t1" }
        val s = stuur("""{"type":"tafel_opgeheven"}""") { it.status == OnlineStatus.LOBBY }
        assertNull(s.wachtkamer)
        stuur("""{"type":"fout","bericht":"Die plek is al bezet"}""") { it.foutmelding == "Die plek is al bezet" }
        // A frame that does not decode changes nothing.
        ws!!.send("""{"type":"fout","bericht":"x","extra":1}""")
        stuur("""{"type":"gepauzeerd","ontbrekendeSpeler":"Bob"}""") { it.gepauzeerd == "Bob" }
        assertEquals("Die plek is al bezet", vm.uiState.value.foutmelding)
        stuur("""{"type":"hervat"}""") { it.gepauzeerd == null }
    }

    @Test
    fun lateSluitingVanEenVervangenVerbindingLaatDeNieuweStaan() {
        volgendFrame()
        val lobby = """{"type":"lobby_overzicht","tafels":[]}"""
        stuur(lobby) { it.status == OnlineStatus.LOBBY }
        // Leaving and coming back: the old socket's close is answered only after the new one runs.
        val oud = ws!!
        antwoordOpSluiten = false
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { ws = webSocket }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(1000, null) }
        }))
        ws = null
        vm.sluitVerbinding()
        vm.verbind()
        stuur(lobby.replace("[]", """[{"tafelId":"t2","hostNaam":"Bob","bezetteZetels":1,"zetels":[]}]""")) { it.lobby.size == 1 }
        // The server closes the old socket only after the new connection shows a table. After a
        // fixed 500 ms pause, the status must still be LOBBY.
        oud.close(1000, null)
        Thread.sleep(500)
        assertEquals(OnlineStatus.LOBBY, vm.uiState.value.status)
    }

    @Test
    fun snapshotWistVerzoekenAntwoordNiet() {
        volgendFrame()
        stuur("""{"type":"bod_verzoek","kandidaatTroef":"HARTEN","eigenHand":[$kaart]}""") { it.bodVerzoek != null }
        var s = stuur(snapshot) { it.snapshot != null }
        // A snapshot clears the pending bid request and switches the status to SPEL.
        assertNull(s.bodVerzoek)
        assertEquals(OnlineStatus.SPEL, s.status)
        stuur("""{"type":"zet_verzoek","legaleZetten":[$kaart]}""") { it.zetVerzoek != null }
        vm.speelKaart(Card(Kleur.HARTEN, Rang.AAS))
        assertEquals("""{"type":"zet_antwoord","kaart":$kaart}""", volgendFrame())
        // Answering the move request leaves the request in place; only the next snapshot clears
        // it.
        assertEquals(listOf(Card(Kleur.HARTEN, Rang.AAS)), vm.uiState.value.zetVerzoek)
        // Changing the round number makes the new snapshot distinguishable, so the wait can tell
        // it has arrived.
        s = stuur(snapshot.replace(""""rondeNummer":2""", """"rondeNummer":3""")) { it.snapshot?.rondeNummer == 3 }
        assertNull(s.zetVerzoek)
    }

    @Test
    fun biedVoortgangEnRondeUitslag() {
        volgendFrame()
        var s = stuur("""{"type":"bied_voortgang","deler":"OOST","gepastDoor":["ZUID","WEST"],"herdeeld":true}""") { it.deler == Speler.OOST }
        assertEquals(setOf(Speler.ZUID, Speler.WEST), s.gepastDoor)
        assertEquals(true, s.herdeeld)
        // A later progress frame replaces the passed set instead of adding to it.
        s = stuur("""{"type":"bied_voortgang","deler":"OOST","gepastDoor":[],"herdeeld":false}""") { !it.herdeeld }
        assertEquals(emptySet<Speler>(), s.gepastDoor)
        val uitslag = """{"type":"ronde_uitslag","uitslag":{"wijPunten":0,"zijPunten":162,"wijRoem":0,"zijRoem":0,"nat":true,"pit":false}}"""
        stuur(snapshot) { it.snapshot != null }
        s = stuur(uitslag) { it.laatsteRondeUitslag != null }
        assertEquals(true, s.laatsteRondeUitslag!!.uitslag.nat)
        // Closing the round result is a local action and needs no frame from the server.
        vm.sluitRondeUitslag()
        assertNull(vm.uiState.value.laatsteRondeUitslag)
        stuur(uitslag) { it.laatsteRondeUitslag != null }
        // Ending the game returns the client to the lobby and clears both the snapshot and the
        // round result.
        s = stuur("""{"type":"potje_afgerond","standWij":1200,"standZij":1500}""") { it.status == OnlineStatus.LOBBY }
        assertNull(s.snapshot)
        assertNull(s.laatsteRondeUitslag)
    }
}

// Stand-in for the online klaverjas server, which is not part of this project (see OnlineServer below).
package nl.quaveno.games.stubs

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.ai.BotController
import nl.quaveno.games.klaverjas.ai.BotProfiel
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjas.net.*
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.BiedContext
import nl.quaveno.games.klaverjas.regels.KlaverjasController
import nl.quaveno.games.klaverjas.regels.RondeUitslag
import nl.quaveno.games.klaverjas.spel.KlaverjasEngine
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import kotlin.random.Random

/**
 * Stand-in for the online klaverjas server, which is not part of this project. A WebSocket server
 * on 127.0.0.1 (OkHttp's MockWebServer) that speaks the client's protocol (klaverjas/net, one JSON
 * object per text frame): a lobby of open tables, waiting rooms, potjes of [rondes] rounds played
 * by the project's own KlaverjasEngine with BotController for the seats no person holds, a pause
 * while a seated person is away (a new `hallo` with the same device id resumes), and a ranking of
 * finished potjes. [botsPassen] makes the bots always pass, so every bid reaches the people.
 * Point the app at it with SpelInstellingen.schrijfServerUrl. Run alone: see the README.
 */
class OnlineServer(
    poort: Int = 0,
    private val rondes: Int = 16,
    private val vertragingMs: Long = 0,
    private val botsPassen: Boolean = false,
    private val seed: Long? = null,
) : AutoCloseable {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> e.printStackTrace() })
    private val clients = mutableListOf<Client>()
    private val tafels = linkedMapOf<String, Tafel>()
    private val resultaten = mutableListOf<PotjeResultaat>()
    private var teller = 0

    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(Luisteraar())
        }
        start(InetAddress.getByName("127.0.0.1"), poort)
    }

    val url: String get() = "ws://127.0.0.1:${server.port}/ws"

    override fun close() {
        scope.cancel()
        synchronized(this) { clients.forEach { it.ws.close(1001, null) } }
        server.shutdown()
    }

    private class Client(val ws: WebSocket) {
        var naam = "Speler"
        var apparaatId = ""
        var mens: Mens? = null
        fun stuur(b: ServerBericht) { ws.send(Json.encodeToString(ServerBericht.serializer(), b)) }
    }

    private class Tafel(val id: String) {
        val zetels = linkedMapOf<Speler, Mens>()
        var host: Mens? = null
        var gestart = false
        var ronde = 1
        var standWij = 0
        var standZij = 0
        var state: KlaverjasState? = null
        var handen: Map<Speler, List<Card>> = emptyMap()
        val namen get() = Speler.entries.associateWith { zetels[it]?.naam ?: "Bot" }
        fun zetelInfo() = Speler.entries.map { ZetelInfo(it, zetels[it]?.naam, gestart && it !in zetels) }
        fun samenvatting() = TafelSamenvatting(id, host!!.naam, zetels.size, zetelInfo())
    }

    /** A person's seat: asks its client for bids and cards and waits for the answer. */
    private class Mens(val tafel: Tafel, val positie: Speler, val naam: String, val apparaatId: String,
                       @Volatile var client: Client?) : KlaverjasController {
        @Volatile var verzoek: ServerBericht? = null
        @Volatile private var bod: CompletableDeferred<BiedBeslissing>? = null
        @Volatile private var zet: CompletableDeferred<Card>? = null

        fun stuur(b: ServerBericht) { client?.stuur(b) }

        override suspend fun vraagBod(hand: List<Card>, kandidaatTroef: Kleur, ctx: BiedContext): BiedBeslissing {
            val d = CompletableDeferred<BiedBeslissing>().also { bod = it }
            stuur(BodVerzoek(kandidaatTroef, hand).also { verzoek = it })
            return d.await().also { verzoek = null }
        }

        override suspend fun vraagZet(state: KlaverjasState, legaleZetten: List<Card>): Card {
            val d = CompletableDeferred<Card>().also { zet = it }
            stuur(ZetVerzoek(legaleZetten).also { verzoek = it })
            return d.await().also { verzoek = null }
        }

        /** Hands the answer to the waiting engine; a repeated or out-of-turn answer is ignored. */
        fun antwoord(b: ClientBericht): String? {
            val v = verzoek
            if (b is BodAntwoord && v is BodVerzoek) bod?.also { bod = null }?.complete(b.beslissing)
            if (b is ZetAntwoord && v is ZetVerzoek) {
                if (b.kaart !in v.legaleZetten) return "Die kaart mag je nu niet spelen"
                zet?.also { zet = null }?.complete(b.kaart)
            }
            return null
        }
    }

    private class PassendeBot(val bot: BotController) : KlaverjasController by bot {
        override suspend fun vraagBod(hand: List<Card>, kandidaatTroef: Kleur, ctx: BiedContext) = BiedBeslissing.PASSEN
    }

    private inner class Luisteraar : WebSocketListener() {
        private var client: Client? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(this@OnlineServer) { client = Client(webSocket).also { clients += it } }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val b = runCatching { Json.decodeFromString(ClientBericht.serializer(), text) }.getOrNull() ?: return
            synchronized(this@OnlineServer) { client?.let { verwerk(it, b) } }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            weg()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = weg()

        private fun weg() = synchronized(this@OnlineServer) {
            val c = client ?: return
            client = null
            clients -= c
            val m = c.mens ?: return
            if (!m.tafel.gestart) verlaat(c)
            else if (m.client == c) {
                m.client = null
                m.tafel.zetels.values.forEach { it.stuur(Gepauzeerd(m.naam)) }
            }
        }
    }

    private fun verwerk(c: Client, b: ClientBericht) {
        val m = c.mens
        when (b) {
            is Hallo -> {
                c.naam = b.naam
                c.apparaatId = b.apparaatId
                val terug = tafels.values.filter { it.gestart }.flatMap { it.zetels.values }
                    .firstOrNull { it.apparaatId == b.apparaatId && it.client == null }
                if (terug == null) return c.stuur(LobbyOverzicht(lobby()))
                terug.client = c
                c.mens = terug
                val t = terug.tafel
                if (t.state != null || t.ronde > 1) c.stuur(snapshot(t, terug.positie))
                terug.verzoek?.let { c.stuur(it) }
                if (t.zetels.values.none { it.client == null }) t.zetels.values.forEach { it.stuur(Hervat) }
            }
            is TafelAanmaken -> {
                if (m != null) return c.stuur(Fout("Je zit al aan een tafel"))
                val t = Tafel("t${++teller}").also { tafels[it.id] = it }
                t.host = neemPlaats(c, t, Speler.ZUID)
                stuurWachtkamer(t)
            }
            is TafelJoinen -> {
                val t = tafels[b.tafelId]
                val zetel = b.gewensteZetel ?: Speler.entries.firstOrNull { t != null && it !in t.zetels }
                when {
                    m != null -> c.stuur(Fout("Je zit al aan een tafel"))
                    t == null || t.gestart -> c.stuur(Fout("Deze tafel bestaat niet meer"))
                    zetel == null || zetel in t.zetels -> c.stuur(Fout("Die plek is al bezet"))
                    else -> { neemPlaats(c, t, zetel); stuurWachtkamer(t) }
                }
            }
            is TafelVerlaten -> verlaat(c)
            is PotjeStarten -> {
                val t = m?.tafel
                if (t == null || t.host != m || t.gestart) return c.stuur(Fout("Alleen de host kan het potje starten"))
                t.gestart = true
                stuurLobby()
                speelPotje(t)
            }
            is BodAntwoord, is ZetAntwoord -> m?.antwoord(b)?.let { c.stuur(Fout(it)) }
            is RanglijstOpvragen -> c.stuur(Ranglijst(ranglijst()))
        }
    }

    private fun neemPlaats(c: Client, t: Tafel, zetel: Speler): Mens =
        Mens(t, zetel, c.naam, c.apparaatId, c).also { t.zetels[zetel] = it; c.mens = it }

    private fun verlaat(c: Client) {
        val m = c.mens ?: return c.stuur(LobbyOverzicht(lobby()))
        val t = m.tafel
        if (t.gestart) return
        c.mens = null
        if (t.host == m) {
            tafels.remove(t.id)
            t.zetels.values.filter { it != m }.forEach { o ->
                o.client?.mens = null
                o.stuur(TafelOpgeheven)
            }
        } else {
            t.zetels.remove(m.positie)
            stuurWachtkamer(t)
        }
        stuurLobby()
    }

    private fun lobby() = tafels.values.filter { !it.gestart }.map { it.samenvatting() }

    /** Everyone not at a table sees the lobby again. */
    private fun stuurLobby() {
        val overzicht = LobbyOverzicht(lobby())
        clients.filter { it.mens == null }.forEach { it.stuur(overzicht) }
    }

    private fun stuurWachtkamer(t: Tafel) {
        t.zetels.values.forEach { it.stuur(TafelWachtkamer(t.id, t.zetelInfo(), it == t.host)) }
        stuurLobby()
    }

    private fun ranglijst() = resultaten.groupBy { it.naam }.map { (naam, rs) ->
        RanglijstEntry(naam, rs.size, rs.count { it.gewonnen }, rs.sumOf { it.eigenStand }, rs.sumOf { it.tegenStand })
    }.sortedByDescending { it.gewonnen }

    /** The view for one seat; "wij" is always that seat's team. */
    private fun snapshot(t: Tafel, eigen: Speler): SpelSnapshot {
        val s = t.state
        val handen = s?.handen ?: t.handen
        val wij = eigen.team() == Team.WIJ
        return SpelSnapshot(
            eigenPositie = eigen,
            standWij = if (wij) t.standWij else t.standZij,
            standZij = if (wij) t.standZij else t.standWij,
            rondeNummer = t.ronde,
            spelerNamen = t.namen,
            troefKleur = s?.troefKleur,
            spelendeSpeler = s?.spelendeSpeler,
            aanZet = s?.aanZet,
            eigenHand = handen[eigen].orEmpty(),
            aantalKaartenPerSpeler = handen.mapValues { it.value.size },
            huidigeSlag = s?.huidigeSlag.orEmpty().map { SpelerKaart(it.first, it.second) },
            laatsteSlag = s?.gespeeldeSlagen?.lastOrNull()?.kaarten?.map { SpelerKaart(it.first, it.second) },
        )
    }

    private fun naarIedereen(t: Tafel, b: ServerBericht) = t.zetels.values.forEach { it.stuur(b) }

    private fun speelPotje(t: Tafel) = scope.launch {
        val controllers: Map<Speler, KlaverjasController> = Speler.entries.associateWith { p ->
            t.zetels[p] ?: BotController(p, BotProfiel.NORMAAL, seed?.let { Random(it + p.ordinal) } ?: Random.Default)
                .let { if (botsPassen) PassendeBot(it) else it }
        }
        var deler = Speler.ZUID
        for (r in 1..rondes) {
            var delingen = 0
            var kandidaat: Kleur? = null
            val gepast = mutableSetOf<Speler>()
            val engine = KlaverjasEngine(
                controllers = controllers,
                opStateVerandering = { s -> synchronized(this@OnlineServer) {
                    t.state = s
                    t.zetels.values.forEach { it.stuur(snapshot(t, it.positie)) }
                } },
                opHandenGedeeld = { handen -> synchronized(this@OnlineServer) {
                    delingen++
                    kandidaat = null
                    gepast.clear()
                    t.state = null
                    t.handen = handen
                    naarIedereen(t, BiedVoortgang(deler, emptySet(), delingen > 1))
                    // From round 2 on the table stays in view; round 1 bids on the full bid screen.
                    if (r > 1) t.zetels.values.forEach { it.stuur(snapshot(t, it.positie)) }
                } },
                opBodBeslist = { speler, kleur, beslissing -> synchronized(this@OnlineServer) {
                    if (kleur != kandidaat) { kandidaat = kleur; gepast.clear() }
                    if (beslissing == BiedBeslissing.PASSEN) gepast += speler
                    val marks = if (beslissing == BiedBeslissing.SPELEN) emptySet() else gepast.toSet()
                    naarIedereen(t, BiedVoortgang(deler, marks, delingen > 1))
                } },
                zetVertragingMs = vertragingMs,
                slagVertragingMs = vertragingMs,
                bodVertragingMs = vertragingMs,
            )
            val uitslag = engine.speelRonde(r, deler.volgende(), seed?.plus(r))
            synchronized(this@OnlineServer) {
                t.standWij += uitslag.wijPunten
                t.standZij += uitslag.zijPunten
                t.ronde = r + 1
                t.zetels.values.forEach { it.stuur(RondeUitslagBericht(voor(it.positie, uitslag))) }
            }
            deler = deler.volgende()
        }
        synchronized(this@OnlineServer) {
            tafels.remove(t.id)
            for (m in t.zetels.values) {
                val wij = m.positie.team() == Team.WIJ
                val eigen = if (wij) t.standWij else t.standZij
                val tegen = if (wij) t.standZij else t.standWij
                resultaten += PotjeResultaat(m.naam, eigen > tegen, eigen, tegen, System.currentTimeMillis())
                m.stuur(PotjeAfgerond(eigen, tegen))
                m.client?.mens = null
            }
            stuurLobby()
        }
    }

    private fun voor(eigen: Speler, u: RondeUitslag) =
        if (eigen.team() == Team.WIJ) u else u.copy(wijPunten = u.zijPunten, zijPunten = u.wijPunten,
            wijRoem = u.zijRoem, zijRoem = u.wijRoem)
}

/** Starts the stand-in: OnlineServer [port] [rounds] [delayMs]; stops on Enter. */
fun main(args: Array<String>) {
    OnlineServer(
        poort = args.getOrNull(0)?.toInt() ?: 8090,
        rondes = args.getOrNull(1)?.toInt() ?: 16,
        vertragingMs = args.getOrNull(2)?.toLong() ?: 400,
    ).use {
        println("Online klaverjas stand-in: ${it.url}")
        readLine()
    }
}

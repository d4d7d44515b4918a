/*
 * Connects the online game screen to a server over a WebSocket and keeps everything that screen
 * shows in one StateFlow of OnlineUiState. verbind opens the socket and sends Hallo once it opens.
 * Each incoming text is decoded into a ServerBericht and folded into the state by verwerkBericht.
 * User actions are encoded as JSON ClientBericht messages and sent through stuur. A generation
 * counter lets callbacks from a replaced socket ignore themselves, and sluitVerbinding, also run
 * from onCleared, closes the socket and clears the reference so that verbind can open a new one.
 */
package nl.quaveno.games.klaverjassen.online

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import nl.quaveno.games.core.ApparaatId
import nl.quaveno.games.core.SpelInstellingen
import nl.quaveno.games.core.SpelerNaamVoorkeur
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.BiedVoortgang
import nl.quaveno.games.klaverjas.net.BodAntwoord
import nl.quaveno.games.klaverjas.net.BodVerzoek
import nl.quaveno.games.klaverjas.net.ClientBericht
import nl.quaveno.games.klaverjas.net.Fout
import nl.quaveno.games.klaverjas.net.Gepauzeerd
import nl.quaveno.games.klaverjas.net.Hallo
import nl.quaveno.games.klaverjas.net.Hervat
import nl.quaveno.games.klaverjas.net.LobbyOverzicht
import nl.quaveno.games.klaverjas.net.PotjeAfgerond
import nl.quaveno.games.klaverjas.net.PotjeStarten
import nl.quaveno.games.klaverjas.net.Ranglijst
import nl.quaveno.games.klaverjas.net.RanglijstOpvragen
import nl.quaveno.games.klaverjas.net.RondeUitslagBericht
import nl.quaveno.games.klaverjas.net.ServerBericht
import nl.quaveno.games.klaverjas.net.SpelSnapshot
import nl.quaveno.games.klaverjas.net.TafelAanmaken
import nl.quaveno.games.klaverjas.net.TafelJoinen
import nl.quaveno.games.klaverjas.net.TafelOpgeheven
import nl.quaveno.games.klaverjas.net.TafelVerlaten
import nl.quaveno.games.klaverjas.net.TafelWachtkamer
import nl.quaveno.games.klaverjas.net.ZetAntwoord
import nl.quaveno.games.klaverjas.net.ZetVerzoek
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** De server-URL. */
private const val SERVER_URL = "wss://kaartspel.example/ws"

class OnlineKlaverjasViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One client per ViewModel, reused by every socket that verbind opens.
     */
    private val client: OkHttpClient = OkHttpClient()
    private var webSocket: WebSocket? = null

    /** Counts verbind calls, so callbacks of a replaced socket can tell they are stale. */
    @Volatile private var verbindingen = 0

    /**
     * Each change replaces the whole OnlineUiState through copy, and update applies it atomically
     * even when socket callbacks arrive off the main thread.
     */
    private val _uiState = MutableStateFlow(OnlineUiState())
    val uiState: StateFlow<OnlineUiState> = _uiState.asStateFlow()

    /** Legt de verbinding met de server en stuurt direct de `Hallo`. */
    fun verbind() {
        // verbind does nothing while a reference is held; failure and close callbacks do not clear
        // it, so reconnecting after a lost connection needs sluitVerbinding first.
        if (webSocket != null) return
        // With no stored name preference, the name "Speler" is sent.
        val naam = SpelerNaamVoorkeur.lees(getApplication()) ?: "Speler"
        val apparaatId = ApparaatId.lees(getApplication())
        // The first call gives generatie 1; after sluitVerbinding and another verbind the counter
        // is 2, so the old socket's callbacks compare 1 with 2 and return.
        val generatie = ++verbindingen
        val request = Request.Builder().url(SpelInstellingen.serverUrl(getApplication(), SERVER_URL)).build()
        webSocket = client.newWebSocket(
            request,
            object : WebSocketListener() {
                // Name and device id were read when verbind ran, so a later name change reaches
                // the server only on the next connection.
                override fun onOpen(webSocket: WebSocket, response: Response) {
                    stuur(Hallo(naam, apparaatId))
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    // Text that does not decode as a ServerBericht, such as malformed JSON or an
                    // unknown type, is dropped and the state stays as it was; unlike the failure
                    // and close callbacks, this one does not compare generatie.
                    val bericht = runCatching {
                        Json.decodeFromString<ServerBericht>(text)
                    }.getOrNull() ?: return
                    verwerkBericht(bericht)
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    // A socket that a newer verbind replaced no longer speaks for the state.
                    if (generatie != verbindingen) return
                    // The status moves to VERBINDING_VERLOREN, and the throwable's message, or a
                    // fixed fallback, goes into foutmelding.
                    _uiState.update {
                        it.copy(
                            status = OnlineStatus.VERBINDING_VERLOREN,
                            foutmelding = t.message ?: "Verbinding mislukt",
                        )
                    }
                }

                // This also runs after our own close(1000) from sluitVerbinding, so a deliberate
                // close shows VERBINDING_VERLOREN too, unless a newer socket already runs.
                override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                    if (generatie != verbindingen) return
                    _uiState.update { it.copy(status = OnlineStatus.VERBINDING_VERLOREN) }
                }
            },
        )
    }

    /**
     * The when is used as a value, so every ServerBericht subtype needs a branch here. Each branch
     * sets only the fields it names and leaves the rest as they were; for example, Fout sets
     * foutmelding and nothing in this class clears it.
     */
    private fun verwerkBericht(bericht: ServerBericht) {
        // A SpelSnapshot withdraws any pending zet or bod request. PotjeAfgerond goes back to
        // LOBBY and keeps the last lobby list. TafelOpgeheven clears the waiting room but keeps
        // any snapshot.
        _uiState.update { state ->
            when (bericht) {
                is LobbyOverzicht -> state.copy(
                    status = OnlineStatus.LOBBY,
                    lobby = bericht.tafels,
                    wachtkamer = null,
                    snapshot = null,
                )
                is TafelWachtkamer -> state.copy(
                    status = OnlineStatus.WACHTKAMER,
                    wachtkamer = bericht,
                )
                is SpelSnapshot -> state.copy(
                    status = OnlineStatus.SPEL,
                    snapshot = bericht,
                    zetVerzoek = null,
                    bodVerzoek = null,
                )
                is ZetVerzoek -> state.copy(zetVerzoek = bericht.legaleZetten)
                is BodVerzoek -> state.copy(bodVerzoek = bericht)
                is RondeUitslagBericht -> state.copy(laatsteRondeUitslag = bericht)
                is PotjeAfgerond -> state.copy(
                    status = OnlineStatus.LOBBY,
                    wachtkamer = null,
                    snapshot = null,
                    laatsteRondeUitslag = null,
                )
                is Gepauzeerd -> state.copy(gepauzeerd = bericht.ontbrekendeSpeler)
                is Hervat -> state.copy(gepauzeerd = null)
                is TafelOpgeheven -> state.copy(
                    status = OnlineStatus.LOBBY,
                    wachtkamer = null,
                )
                is Fout -> state.copy(foutmelding = bericht.bericht)
                is Ranglijst -> state.copy(ranglijst = bericht.entries)
                is BiedVoortgang -> state.copy(
                    deler = bericht.deler,
                    gepastDoor = bericht.gepastDoor,
                    herdeeld = bericht.herdeeld,
                )
            }
        }
    }

    // --- Acties ----------------------------------------------------------------

    fun maakTafelAan() = stuur(TafelAanmaken)

    /**
     * Each action only sends a message; the state changes only when the server answers through
     * verwerkBericht.
     */
    fun joinTafel(tafelId: String, gewensteZetel: Speler? = null) =
        stuur(TafelJoinen(tafelId, gewensteZetel))

    fun verlaatTafel() = stuur(TafelVerlaten)

    fun startPotje() = stuur(PotjeStarten)

    fun speelKaart(kaart: Card) = stuur(ZetAntwoord(kaart))

    fun beslisBod(beslissing: BiedBeslissing) = stuur(BodAntwoord(beslissing))

    fun vraagRanglijst() = stuur(RanglijstOpvragen)

    /** "Volgende ronde →": sluit de ronde-uitslag. */
    fun sluitRondeUitslag() = _uiState.update { it.copy(laatsteRondeUitslag = null) }

    /**
     * The send runs in a coroutine on viewModelScope after the caller returns, so it reads
     * webSocket at that moment and drops the message if the field is null by then.
     */
    private fun stuur(bericht: ClientBericht) {
        viewModelScope.launch {
            // OkHttp's send returns false when the socket is closing or its queue is full; that
            // result is ignored here.
            webSocket?.send(Json.encodeToString(bericht))
        }
    }

    /** Sluit de verbinding. */
    fun sluitVerbinding() {
        // 1000 is the WebSocket normal-closure code, sent with no reason text.
        webSocket?.close(1000, null)
        webSocket = null
    }

    /**
     * Closing here keeps the socket from outliving the ViewModel; stuur coroutines that are still
     * pending are cancelled along with viewModelScope.
     */
    override fun onCleared() {
        sluitVerbinding()
    }
}

/*
 * Connects a suspending game controller to UI input. Each request creates a CompletableDeferred,
 * stores it, publishes the choices through a StateFlow and suspends until the matching UI call
 * completes it. The finally blocks clear the flow and the stored deferred whether the await
 * returns or is cancelled. Card and bid requests use separate fields, and a UI call made while
 * nothing is pending does nothing.
 */
package nl.quaveno.games.klaverjassen.ui

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.BiedContext
import nl.quaveno.games.klaverjas.regels.KlaverjasController

/**
 * [KlaverjasController] voor de menselijke speler. De suspend-functies wachten op
 * input via [speelKaart] en [beslisBod].
 */
class MensController : KlaverjasController {

    private var pendingBod: CompletableDeferred<BiedBeslissing>? = null

    /**
     * Non-null only while a move is awaited, and holds the legal cards the UI may offer.
     */
    private val _verzoek = MutableStateFlow<List<Card>?>(null)
    val verzoek: StateFlow<List<Card>?> = _verzoek.asStateFlow()

    /**
     * Non-null only while a bid is awaited, and holds the candidate trump.
     */
    private val _biedVerzoek = MutableStateFlow<Kleur?>(null)
    val biedVerzoek: StateFlow<Kleur?> = _biedVerzoek.asStateFlow()

    private var pendingResponse: CompletableDeferred<Card>? = null

    override suspend fun vraagZet(state: KlaverjasState, legaleZetten: List<Card>): Card {
        val deferred = CompletableDeferred<Card>()
        pendingResponse = deferred
        _verzoek.value = legaleZetten
        return try {
            deferred.await()
        } finally {
            // This also runs when the waiting coroutine is cancelled, so the UI stops showing a
            // request nobody awaits.
            _verzoek.value = null
            pendingResponse = null
        }
    }

    /**
     * The card is passed on as given, and this method does not check it against the published
     * list.
     */
    fun speelKaart(kaart: Card) {
        // Completing an already completed deferred has no effect, so only the first answer counts.
        pendingResponse?.complete(kaart)
        pendingResponse = null
    }

    override suspend fun vraagBod(hand: List<Card>, kandidaatTroef: Kleur, ctx: BiedContext): BiedBeslissing {
        val deferred = CompletableDeferred<BiedBeslissing>()
        pendingBod = deferred
        _biedVerzoek.value = kandidaatTroef
        return try {
            deferred.await()
        } finally {
            _biedVerzoek.value = null
            pendingBod = null
        }
    }

    fun beslisBod(beslissing: BiedBeslissing) {
        pendingBod?.complete(beslissing)
        pendingBod = null
    }
}

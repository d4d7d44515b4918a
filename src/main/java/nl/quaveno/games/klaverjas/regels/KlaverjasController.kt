package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.SpelerController
import nl.quaveno.games.klaverjas.model.KlaverjasState

/**
 * Klaverjas-specifieke extensie van [SpelerController]: naast speelkaart-keuze
 * ook een bied-beslissing.
 */
interface KlaverjasController : SpelerController<Card, KlaverjasState> {

    /**
     * @param hand huidige hand van deze speler
     * @param kandidaatTroef op welke troef men zou willen spelen
     * @param ctx bieding-context (rondje, positie, is-laatste)
     */
    suspend fun vraagBod(
        hand: List<Card>,
        kandidaatTroef: Kleur,
        ctx: BiedContext,
    ): BiedBeslissing
}

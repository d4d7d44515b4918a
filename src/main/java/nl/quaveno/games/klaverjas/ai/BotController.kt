/*
 * Answers one seat's play and bid requests by handing them to BotAI with this bot's profile. For a
 * play, it pulls the seat's hand and the played tricks from the shared state and derives how many
 * tricks remain. For a bid, it turns BotAI's yes/no into SPELEN or PASSEN.
 */
package nl.quaveno.games.klaverjas.ai

import kotlin.random.Random

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.BiedContext
import nl.quaveno.games.klaverjas.regels.KlaverjasController

/**
 * Een [KlaverjasController] voor één bot-zitplaats. Zetten en biedingen worden aan [BotAI]
 * overgelaten, met het ingestelde [BotProfiel].
 */
class BotController(
    private val ikBenSpeler: Speler,
    private val profiel: BotProfiel = BotProfiel.NORMAAL,
    private val rng: Random = Random.Default,
) : KlaverjasController {

    override suspend fun vraagZet(state: KlaverjasState, legaleZetten: List<Card>): Card {
        // getValue throws if the state holds no hand for this seat.
        val hand = state.handen.getValue(ikBenSpeler)
        // A deal has 8 tricks, so after 3 completed tricks this gives 5, counting the trick in
        // progress.
        val slagenOver = 8 - state.gespeeldeSlagen.size
        return BotAI.kiesKaart(hand, state.huidigeSlag, state.troefKleur, ikBenSpeler, legaleZetten,
            slagenOver, state.gespeeldeSlagen, state.spelendPartij, state.spelendeSpeler, profiel)
    }

    override suspend fun vraagBod(hand: List<Card>, kandidaatTroef: Kleur, ctx: BiedContext): BiedBeslissing {
        // The lambda is a random gamble check: each call draws from rng and is true with
        // probability gokKans for this profile and context.
        val speelt = BotAI.wilSpelen(hand, kandidaatTroef, profiel, ctx) { rng.nextDouble() < BotAI.gokKans(profiel, ctx) }
        return if (speelt) BiedBeslissing.SPELEN else BiedBeslissing.PASSEN
    }
}

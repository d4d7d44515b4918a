/*
 * Derives what a bot can infer from its view: the unseen cards, the suits players failed to
 * follow, and the limits signals set. mogelijk combines these to test whether a player could hold
 * a card, and kanOvernemen uses it to ask whether a player could win a trick.
 */
package nl.quaveno.games.crew.ai

import nl.quaveno.games.crew.model.Betekenis
import nl.quaveno.games.crew.model.BotBeeld
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Kleur
import nl.quaveno.games.crew.model.Zet
import nl.quaveno.games.crew.regels.CrewEngine

class CrewKennis(private val b: BotBeeld) {
    /**
     * Holds every deck card that is neither in the bot's own hand nor already played.
     */
    val onbekend = CrewEngine.deck() - (b.hand + (b.gespeeld + b.slag).map { it.kaart }).toSet()
    private val ontbreekt = Array(4) { mutableSetOf<Kleur>() }

    /**
     * History is cut into tricks of four, and the first card of each trick sets the led suit.
     */
    init {
        // Wie geen kleur bekent, heeft die kleur niet meer.
        (b.gespeeld.chunked(4) + listOf(b.slag)).filter { it.isNotEmpty() }.forEach { slag ->
            val kleur = slag.first().kaart.kleur
            slag.filter { it.kaart.kleur != kleur }.forEach { ontbreekt[it.speler] += kleur }
        }
    }

    fun mist(speler: Int, kleur: Kleur) = kleur in ontbreekt[speler]

    fun mogelijk(speler: Int, kaart: Kaart): Boolean {
        if (speler == b.speler) return kaart in b.hand
        if (kaart !in onbekend || mist(speler, kaart.kleur)) return false
        // The card RAKET 4 can only be held by the commander.
        if (kaart == Kaart(Kleur.RAKET, 4) && speler != b.commandant) return false
        if (b.signalen.any { (sp, sig) -> sp != speler && sig.kaart == kaart }) return false
        val sig = b.signalen[speler] ?: return true
        if (sig.kaart.kleur != kaart.kleur) return true
        // Same-suit signals set bounds: with HOOGSTE on a 7, an 8 of that suit is ruled out.
        return when (sig.betekenis) {
            Betekenis.ENIGE -> kaart == sig.kaart
            Betekenis.HOOGSTE -> kaart.waarde <= sig.kaart.waarde
            Betekenis.LAAGSTE -> kaart.waarde >= sig.kaart.waarde
        }
    }

    fun kanOvernemen(speler: Int, slag: List<Zet>): Boolean {
        val kleur = slag.first().kaart.kleur
        val sig = b.signalen[speler]
        // enige holds when the player signalled an unplayed card of the led suit, so that player's
        // off-suit cards are excluded.
        val enige = sig != null && sig.kaart.kleur == kleur && slag.none { it.kaart == sig.kaart }
        return onbekend.any {
            if (!mogelijk(speler, it)) return@any false
            if (slag.any { z -> z.kaart == it }) return@any false
            if (enige && it.kleur != kleur) return@any false
            CrewEngine.winnaar(slag + Zet(speler, it)) == speler
        }
    }
}

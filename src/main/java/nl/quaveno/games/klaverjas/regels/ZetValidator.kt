/*
 * Computes which cards of a hand may be played into the current trick: following suit comes first,
 * with overtrumping when trump was led; otherwise trumping or overtrumping applies unless the
 * partner leads.
 */
package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

/** Validatie van legale zetten. */
object ZetValidator {

    /** Kaarten uit [hand] die gespeeld mogen worden op basis van beleden-kleur, troefplicht
     *  en overtroefplicht. */
    fun legaleZetten(hand: List<Card>, huidigeSlag: List<Pair<Speler, Card>>, troef: Kleur, ikBenSpeler: Speler): List<Card> {
        // An empty trick means this player leads, so every card in the hand is allowed.
        if (huidigeSlag.isEmpty()) return hand
        val kleur = huidigeSlag.first().second.kleur
        // Is de huidige slag-leider mijn maat? Dan hoef ik niet te overtroeven.
        val leider = huidigeLeider(huidigeSlag, troef)
        val partnerHeeftAan = leider == ikBenSpeler.maat()

        val bekennen = hand.filter { it.kleur == kleur }
        if (bekennen.isNotEmpty()) {
            if (kleur == troef) {
                val troevenInSlag = huidigeSlag.filter { it.second.kleur == troef }
                // Trump was led here, so the first card of the trick is trump and maxOf always has
                // an element.
                val hoogsteTroef = troevenInSlag.maxOf { slagWaarde(it.second.rang, true) }
                val overtroeven = bekennen.filter { slagWaarde(it.rang, true) > hoogsteTroef }
                if (overtroeven.isNotEmpty()) return overtroeven
            }
            return bekennen
        }
        // When partnerHeeftAan holds, a player who cannot follow suit may play any card.
        if (!partnerHeeftAan) {
            val troeven = hand.filter { it.kleur == troef }
            if (troeven.isNotEmpty() && huidigeSlag.any { it.second.kleur == troef }) {
                val hoogsteTroef = huidigeSlag.filter { it.second.kleur == troef }
                    .maxOf { slagWaarde(it.second.rang, true) }
                val overtroeven = troeven.filter { slagWaarde(it.rang, true) > hoogsteTroef }
                if (overtroeven.isNotEmpty()) return overtroeven
                // With no higher trump, any non-trump card must be played: with hearts as trump
                // and a trump in the trick, a hand of only lower hearts plus clubs returns the
                // clubs.
                val nietTroef = hand.filter { it.kleur != troef }
                if (nietTroef.isNotEmpty()) return nietTroef
                return troeven
            }
            if (troeven.isNotEmpty()) return troeven
        }
        return hand
    }
}

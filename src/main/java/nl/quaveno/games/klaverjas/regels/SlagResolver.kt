package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.model.Speler

/**
 * Slagbepaling voor klaverjas.
 */
object SlagResolver {
    /**
     * Retourneert de winnaar van de slag.
     *
     * Een slag bestaat uit precies 4 kaarten; anders volgt een IllegalArgumentException.
     */
    fun slagWinnaar(gespeeld: List<Pair<Speler, Card>>, troef: Kleur): Speler {
        require(gespeeld.size == 4) { "Een slag bestaat uit precies 4 kaarten, kreeg ${gespeeld.size}" }
        // The !! throws a NullPointerException if huidigeLeider yields null for these four cards.
        return huidigeLeider(gespeeld, troef)!!
    }
}

/*
 * Chooses a card by sampling hidden hands that fit public knowledge and scoring each legal card
 * through simulated play. verdelingen fills hands by backtracking under CrewKennis limits, with a
 * seed taken from the view so the same view yields the same deals. kies plays each card out in
 * every deal through speelUit, where CrewBot.kiesVooruit drives all seats.
 */
package nl.quaveno.games.crew.ai

import kotlin.random.Random
import nl.quaveno.games.crew.model.Betekenis
import nl.quaveno.games.crew.model.BotBeeld
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.beeldVoor
import nl.quaveno.games.crew.regels.CrewEngine

/**
 * Kleine vooruitkijkende bot. Hij gebruikt alleen publieke informatie en trekt de
 * mogelijke verdelingen deterministisch, met een seed die uit het beeld volgt.
 */
object CrewDenker {
    fun verdelingen(b: BotBeeld, aantal: Int): List<List<List<Kaart>>> {
        val kennis = CrewKennis(b)
        // Hand size per player is 10 minus the cards that player already played, so a player with
        // three played cards holds 7.
        val grootte = IntArray(4) { 10 - (b.gespeeld + b.slag).count { z -> z.speler == it } }
        if (grootte.any { it < 0 } || grootte[b.speler] != b.hand.size) return emptyList()
        // Signals are sorted so that the string, and thus the seed, does not depend on map order.
        val data = b.copy(signalen = b.signalen.toSortedMap()).toString()
        val seed = data.hashCode()
        val r = Random(seed)
        val onzeker = kennis.onbekend
        val mogelijk = onzeker.associateWith { c -> (0 until 4).filter { it != b.speler && kennis.mogelijk(it, c) } }
        if (mogelijk.values.any { it.isEmpty() }) return emptyList()
        val res = mutableListOf<List<List<Kaart>>>()
        repeat(aantal) {
            val h = List(4) { mutableListOf<Kaart>() }
            h[b.speler].addAll(b.hand)
            // Cards with the fewest possible owners go first, so dead ends show up early.
            val kaarten = onzeker.shuffled(r).sortedBy { mogelijk.getValue(it).size }
            var pogingen = 0
            fun vul(i: Int): Boolean {
                pogingen++
                if (pogingen > 2500) return false
                // A complete deal is kept only if every non-ENIGE signaller either holds more than
                // one card of that suit or has already played it.
                if (i == kaarten.size) return b.signalen.all { (sp, sig) ->
                    sig.betekenis == Betekenis.ENIGE || h[sp].count { it.kleur == sig.kaart.kleur } > 1 ||
                        (b.gespeeld + b.slag).any { z -> z.speler == sp && z.kaart.kleur == sig.kaart.kleur }
                }
                val k = kaarten[i]
                for (sp in mogelijk.getValue(k).shuffled(r)) {
                    if (h[sp].size >= grootte[sp]) continue
                    h[sp].add(k)
                    // Prunes the branch when some remaining card has no candidate with room left.
                    if (kaarten.drop(i + 1).all { c -> mogelijk.getValue(c).any { h[it].size < grootte[it] } } &&
                        vul(i + 1)
                    ) return true
                    h[sp].removeAt(h[sp].lastIndex)
                }
                return false
            }
            if (vul(0)) res += h.map { it.toList() }
        }
        return res
    }

    fun kies(b: BotBeeld, aantal: Int): Kaart {
        val legaal = CrewEngine.legaleKaarten(b.hand, b.slag)
        val eerste = CrewBot.kiesVooruit(b)
        // With one legal card, or as the last seat in the trick, the heuristic choice is returned
        // directly.
        if (legaal.size == 1 || b.slag.size == 3) return eerste
        val handen = verdelingen(b, aantal).ifEmpty { return eerste }
        var beste = legaal.first()
        if (legaal.size > 1) {
            // The score counts won deals, and the 0.01 bonus favours the heuristic card on ties,
            // for example when two cards each win 3 of 5 deals.
            var score = handen.sumOf { speelUit(b, it, beste) } + (if (beste == eerste) .01 else 0.0)
            for (kaart in legaal.drop(1)) {
                val nieuw = handen.sumOf { speelUit(b, it, kaart) } + (if (kaart == eerste) .01 else 0.0)
                if (score < nieuw) {
                    beste = kaart
                    score = nieuw
                }
            }
        }
        return beste
    }

    /**
     * Returns 1.0 if the sampled game ends won, and 0.0 otherwise, including when the 50 steps run
     * out.
     */
    private fun speelUit(b: BotBeeld, handen: List<List<Kaart>>, kaart: Kaart): Double {
        var s = CrewState(
            b.opdrachten.size, handen, b.commandant, b.speler, Fase.SPELEN, emptyList(),
            b.opdrachten, b.slag, b.gespeeld, b.signalen, (0..3).toSet()
        )
        s = CrewEngine.speel(s, b.speler, kaart)
        // Een harde rem voorkomt een bevroren alternatieve werkelijkheid.
        repeat(50) {
            if (s.afgelopen) return if (s.fase == Fase.GEWONNEN) 1.0 else 0.0
            s = when (s.fase) {
                Fase.SLAG_KLAAR -> CrewEngine.beginSlag(CrewEngine.volgendeSlag(s))
                Fase.SPELEN -> CrewEngine.speel(s, s.aanBeurt, CrewBot.kiesVooruit(s.beeldVoor(s.aanBeurt)))
                else -> return 0.0
            }
        }
        return 0.0
    }
}

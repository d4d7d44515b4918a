/*
 * Picks tasks, signals and cards for an automated player in a four-seat trick game, using only
 * what BotBeeld exposes. Each choice scores every candidate with a heuristic and takes the
 * maximum. kiesKaart uses beoordeel at BASIS strength and hands other strengths to CrewDenker.
 * kiesVooruit adds CrewKennis-based adjustments through slimScore on top of beoordeel. The private
 * helpers rebuild the set of unseen cards on each call and test it against the current trick and
 * other players' signals.
 */
package nl.quaveno.games.crew.ai

import nl.quaveno.games.crew.model.Betekenis
import nl.quaveno.games.crew.model.BotBeeld
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Kleur
import nl.quaveno.games.crew.model.Signaal
import nl.quaveno.games.crew.model.Zet
import nl.quaveno.games.crew.regels.CrewEngine

/** Heuristische CREW-bot. Privé-informatie gaat alleen via [BotBeeld]. */
object CrewBot {

    fun kiesOpdracht(beeld: BotBeeld): Kaart {
        require(beeld.beschikbareOpdrachten.isNotEmpty())
        // Prefers suits where the hand is long and high, plus one point per rocket held. Example:
        // the hand has that suit's 9 and 4 and one rocket, so the base is 9*3+2*2+1 = 32. The task
        // card 9 in hand scores 52, and the 4 in hand scores 20. Ties go to the first task in the
        // list.
        return beeld.beschikbareOpdrachten.maxBy { kaart ->
            val hand = beeld.hand
            val sameSuit = hand.filter { it.kleur == kaart.kleur }
            val highest = sameSuit.maxOfOrNull { it.waarde } ?: 0
            val raketten = hand.count { it.kleur == Kleur.RAKET }
            var score = highest * 3 + sameSuit.size * 2 + raketten
            if (kaart in hand && kaart.waarde < highest) score -= 12
            if (kaart in hand && kaart.waarde == 9) score += 20
            score
        }
    }

    /**
     * Returns null once communication is used, or when no signal shares a suit with an unfulfilled
     * task.
     */
    fun kiesSignaal(beeld: BotBeeld): Signaal? {
        if (beeld.communicatieGebruikt) return null
        val mijnOpdrachten = beeld.opdrachten.filter { !it.gehaald }
        return CrewEngine.signalenVoor(beeld.hand)
            .filter { signaal -> mijnOpdrachten.any { it.kaart.kleur == signaal.kaart.kleur } }
            .maxByOrNull { signaal ->
                var score = if (mijnOpdrachten.any { it.kaart == signaal.kaart }) 50 else 0
                // Example: a HOOGSTE signal on a task card of value 7 scores 50+21 = 71. An ENIGE
                // signal on a non-task card scores 15.
                if (signaal.betekenis == Betekenis.HOOGSTE) score += signaal.kaart.waarde * 3
                if (signaal.betekenis == Betekenis.ENIGE) score += 15
                score
            }
    }

    fun kiesKaart(beeld: BotBeeld, sterkte: BotSterkte = BotSterkte.BASIS): Kaart {
        val legaal = CrewEngine.legaleKaarten(beeld.hand, beeld.slag)
        // Throws IllegalArgumentException when the hand has no legal card for this trick.
        require(legaal.isNotEmpty())
        if (sterkte != BotSterkte.BASIS) {
            // Any non-BASIS strength searches with CrewDenker, over 16 deals for STERK and 4 otherwise.
            val aantalVerdelingen = if (sterkte == BotSterkte.STERK) 16 else 4
            return CrewDenker.kies(beeld, aantalVerdelingen)
        }
        return legaal.maxBy { beoordeel(beeld, it) }
    }

    /** Kiest de legale kaart met de hoogste [slimScore], met kennis uit [CrewKennis]. */
    internal fun kiesVooruit(beeld: BotBeeld): Kaart {
        val kennis = CrewKennis(beeld)
        val legaal = CrewEngine.legaleKaarten(beeld.hand, beeld.slag)
        return legaal.maxBy { slimScore(beeld, it, kennis) }
    }

    /**
     * Plays the candidate into a copy of the trick and scores the result. The base score favours
     * low cards and costs 12 extra for a rocket, so rocket 3 starts at -15.
     */
    private fun beoordeel(beeld: BotBeeld, kaart: Kaart): Double {
        val slag = beeld.slag + Zet(beeld.speler, kaart)
        val slagWinnaar = CrewEngine.winnaar(slag)
        val opdrachten = beeld.opdrachten.filter { !it.gehaald }
        val eigenOpdrachten = opdrachten.filter { opdracht -> slag.any { it.kaart == opdracht.kaart } }
        val voltooid = slag.size == 4
        var score = -kaart.waarde.toDouble() - if (kaart.kleur == Kleur.RAKET) 12.0 else 0.0

        for (opdracht in eigenOpdrachten) {
            // For each task card in the trick: the owner winning earns 10,000 if the trick is full
            // and 500 otherwise. An owner who already played without winning costs 20,000. An
            // owner still to play costs 150 if kanNogWinnen says they can still take it, and
            // 15,000 if not.
            score += when {
                slagWinnaar == opdracht.speler -> if (voltooid) 10_000.0 else 500.0
                slag.any { it.speler == opdracht.speler } -> -20_000.0
                !voltooid -> {
                    if (kanNogWinnen(beeld, opdracht.speler, slag)) -150.0 else -15_000.0
                }
                else -> -20_000.0
            }
        }
        // The owners currently hold every task card in the trick but seats remain. A seat whose
        // signal forces it to overtake costs 20,000. Each seat that might overtake costs 80, or 25
        // when the winning card is a rocket.
        if (!voltooid && eigenOpdrachten.isNotEmpty() && eigenOpdrachten.all { it.speler == slagWinnaar }) {
            val winkaart = slag.first { it.speler == slagWinnaar }.kaart
            val resterend = (0..3).filter { s -> slag.none { it.speler == s } }
            if (resterend.any { moetOvernemen(beeld, it, slag) }) score -= 20_000.0
            score -= resterend.count { kanNogWinnen(beeld, it, slag) } *
                if (winkaart.kleur == Kleur.RAKET) 25.0 else 80.0
        }
        if (beeld.slag.isEmpty()) {
            opdrachten.forEach { opdracht ->
                if (opdracht.speler == beeld.speler && kaart.kleur == opdracht.kaart.kleur) {
                    // Leading toward an own task held by someone else: higher cards score more,
                    // waarde*12.
                    if (opdracht.kaart !in beeld.hand) score += kaart.waarde * 12
                    else if (kaart == opdracht.kaart) {
                        // Leading the own task card itself pays only when no unseen card of that
                        // suit beats it.
                        val hoger = onbekend(beeld).count { it.kleur == kaart.kleur && it.waarde > kaart.waarde }
                        score += if (hoger == 0) 300.0 else -100.0
                    }
                }
                if (opdracht.speler != beeld.speler && kaart.kleur == opdracht.kaart.kleur) {
                    val signaal = beeld.signalen[opdracht.speler]
                    // A partner signalled a higher card in this suit that is not marked LAAGSTE,
                    // so a low lead lets them win. Leading a 2 scores 116.
                    if (signaal?.kaart?.kleur == kaart.kleur && signaal.kaart.waarde > kaart.waarde &&
                        signaal.betekenis != Betekenis.LAAGSTE
                    ) {
                        score += 120.0 - kaart.waarde * 2
                    } else if (kaart != opdracht.kaart) score += 20.0 - kaart.waarde * 2
                }
            }
        } else if (eigenOpdrachten.isEmpty()) {
            // Not leading and no task card in the trick: slight credit for winning in a suit of an
            // own task, and 20 off for spending a rocket.
            if (slagWinnaar == beeld.speler && opdrachten.any { it.speler == beeld.speler && it.kaart.kleur == kaart.kleur })
                score += 12.0
            if (kaart.kleur == Kleur.RAKET) score -= 20.0
        }
        // Playing a task card into a trick its owner is not currently winning costs 250 more.
        return score - if (opdrachten.firstOrNull { it.kaart == kaart }?.let { slagWinnaar != it.speler } == true) 250.0 else 0.0
    }

    private fun slimScore(beeld: BotBeeld, kaart: Kaart, kennis: CrewKennis): Double {
        var score = beoordeel(beeld, kaart)
        val opdrachten = beeld.opdrachten.filter { !it.gehaald }
        val slag = beeld.slag + Zet(beeld.speler, kaart)
        val slagWinnaar = CrewEngine.winnaar(slag)
        val eigenDoel = opdrachten.firstOrNull { it.kaart == kaart }

        // Bij uitkomen: straf als een ander de eigen opdrachtkaart kan overnemen,
        // bonus voor een hogere kaart in een kleur met een eigen opdrachtkaart in de hand.
        if (beeld.slag.isEmpty()) {
            val gedeeldeKleur = opdrachten.filter { it.kaart.kleur == kaart.kleur }
            // Leading the own task card costs 1,800 when CrewKennis says any other seat can
            // overtake it.
            if (eigenDoel?.speler == beeld.speler &&
                (0..3).any { speler -> speler != beeld.speler && kennis.kanOvernemen(speler, slag) }
            ) score -= 1_800.0

            gedeeldeKleur.forEach { opdracht ->
                if (opdracht.speler == beeld.speler && opdracht.kaart in beeld.hand &&
                    kaart != opdracht.kaart && kaart.waarde > opdracht.kaart.waarde
                ) score += kaart.waarde * 3 + 150.0

                // A partner who owns a task in this suit is known to lack the suit, is the
                // commandant, and rocket 4 is still unseen. Leading that task card then scores
                // 1,600, and another card of the suit scores 100.
                if (opdracht.speler != beeld.speler && kennis.mist(opdracht.speler, kaart.kleur) &&
                    opdracht.speler == beeld.commandant && Kaart(Kleur.RAKET, 4) in kennis.onbekend
                ) score += if (kaart == opdracht.kaart) 1_600.0 else 100.0
            }
        }

        // Bevat de slag een opdrachtkaart, dan blijft het bij de score tot hier.
        if (slag.any { zet -> opdrachten.any { it.kaart == zet.kaart } }) return score

        // True when some unseen card of the same suit outranks this one.
        val kanVerliezen = kennis.onbekend.any { it.kleur == kaart.kleur && it.waarde > kaart.waarde }
        if (!kanVerliezen) {
            // Geen hogere onbekende kaart in deze kleur.
            if (opdrachten.any { it.speler == beeld.speler } && beeld.slag.isNotEmpty()) score -= 35.0
        }

        // Afwerpen: bonus voor een kleur zonder opdracht met weinig kaarten in de hand.
        if (slagWinnaar != beeld.speler && kaart.kleur != Kleur.RAKET) {
            // Discarding a suit that still holds a task ends scoring here, with no discard bonus.
            if (opdrachten.any { it.kaart.kleur == kaart.kleur }) return score
            // The bonus falls with the number of that suit held: 15 for a singleton, 5 with three.
            score += 15.0 / beeld.hand.count { it.kleur == kaart.kleur }
        }
        return score
    }

    /**
     * The deck minus the own hand, all played cards and the current trick.
     */
    private fun onbekend(beeld: BotBeeld): List<Kaart> {
        val bekend = beeld.hand + beeld.gespeeld.map { it.kaart } + beeld.slag.map { it.kaart }
        return CrewEngine.deck().filter { it !in bekend }
    }

    private fun kanNogWinnen(beeld: BotBeeld, speler: Int, slag: List<Zet>): Boolean {
        val winnaar = CrewEngine.winnaar(slag)
        val gevraagd = slag.first().kaart.kleur
        val signaal = beeld.signalen[speler]
        // Cuts the played cards into full groups of four and collects each led suit this player
        // did not follow, treating them as void there.
        val getroefde = beeld.gespeeld.chunked(4).filter { it.size == 4 }
            .mapNotNull { trick -> trick.firstOrNull { it.speler == speler }
                ?.takeIf { it.kaart.kleur != trick.first().kaart.kleur }?.let { trick.first().kaart.kleur } }.toSet()
        val getoond = slag.map { it.kaart }
        // Looks for an unseen card the player could plausibly hold that changes the trick winner.
        // The card must not already be in this trick, must not be in a suit they are void in, and
        // must not be signalled by another seat. Rocket 4 counts only for the commandant. The card
        // must also fit the player's own signal in that suit.
        return onbekend(beeld).any { kaart ->
            kaart !in getoond && kaart.kleur !in getroefde &&
            !beeld.signalen.any { (andere, sig) -> andere != speler && sig.kaart == kaart } &&
            !(kaart == Kaart(Kleur.RAKET, 4) && speler != beeld.commandant) &&
            (signaal?.kaart?.kleur != kaart.kleur || when (signaal.betekenis) {
                Betekenis.ENIGE -> kaart == signaal.kaart
                Betekenis.HOOGSTE -> kaart.waarde <= signaal.kaart.waarde
                Betekenis.LAAGSTE -> kaart.waarde >= signaal.kaart.waarde
            }) && (signaal?.kaart?.kleur != gevraagd || kaart.kleur == gevraagd) &&
                CrewEngine.winnaar(slag + Zet(speler, kaart)) != winnaar
        }
    }

    /**
     * True only when the player's signal lies in the led suit and every unseen card that fits it
     * would win the trick. Without a signal, or with an off-suit signal, it returns false.
     */
    private fun moetOvernemen(beeld: BotBeeld, speler: Int, slag: List<Zet>): Boolean {
        val signaal = beeld.signalen[speler] ?: return false
        val gevraagd = slag.first().kaart.kleur
        if (signaal.kaart.kleur != gevraagd) return false
        val getoond = slag.map { it.kaart }
        val mogelijk = onbekend(beeld).filter { kaart ->
            kaart.kleur == gevraagd && kaart !in getoond && when (signaal.betekenis) {
                Betekenis.ENIGE -> kaart == signaal.kaart
                Betekenis.HOOGSTE -> kaart.waarde <= signaal.kaart.waarde
                Betekenis.LAAGSTE -> kaart.waarde >= signaal.kaart.waarde
            }
        }
        // An empty candidate list returns false, since no overtake is proven.
        return mogelijk.isNotEmpty() && mogelijk.all { CrewEngine.winnaar(slag + Zet(speler, it)) == speler }
    }
}

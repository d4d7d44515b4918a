package nl.quaveno.games.klaverjas.ai

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjas.regels.Scoring
import nl.quaveno.games.klaverjas.regels.TROEF_VOLGORDE
import nl.quaveno.games.klaverjas.regels.slagWaarde

/**
 * Alles wat de bot over de lopende partij weet, opgebouwd uit het openbare spelverloop:
 * gespeelde kaarten, renonces en stand.
 */
data class SpelKennis(
    val troef: Kleur,
    val ikBenSpeler: Speler,
    val hand: List<Card>,
    val spelendeSpeler: Speler,
    val spelendPartij: Team,
    val gespeeldeKaarten: Set<Card>,
    /** Bekende renonces: per speler de kleuren waarvan is vastgesteld dat hij ze niet heeft. */
    val renonceKleuren: Map<Speler, Set<Kleur>>,
    val puntenPerTeam: Map<Team, Int>,
) {
    /** Speelt [speler] in mijn tegenpartij? */
    fun isTegenstander(speler: Speler): Boolean = speler.team() != ikBenSpeler.team()

    /**
     * A player with no recorded entry counts as not renonce.
     */
    fun isRenonce(speler: Speler, kleur: Kleur): Boolean = renonceKleuren[speler]?.contains(kleur) == true

    /** Zijn beide tegenstanders bekend renonce in [kleur]? */
    fun beideTegenstandersRenonce(kleur: Kleur): Boolean =
        Speler.entries.filter { isTegenstander(it) }.all { isRenonce(it, kleur) }

    /** Is de aas van [kleur] al gevallen? */
    fun aasGespeeld(kleur: Kleur): Boolean = gespeeldeKaarten.any { it.kleur == kleur && it.rang == Rang.AAS }

    /** Hoeveel troeven zijn al gevallen? */
    fun troevenGespeeld(): Int = gespeeldeKaarten.count { it.kleur == troef }

    /** Hoeveel troeven zijn nog buiten mijn hand? (Troef heeft 8 kaarten.) */
    fun troevenNogBuiten(): Int = 8 - troevenGespeeld() - hand.count { it.kleur == troef }

    /** Is de troefboer (hoogste troef) al gevallen? */
    fun troefBoerGevallen(): Boolean = gespeeldeKaarten.any { it.kleur == troef && it.rang == Rang.BOER }

    /** Is de Nel (troef-negen, 2e) al gevallen? */
    fun troefNegenGevallen(): Boolean = gespeeldeKaarten.any { it.kleur == troef && it.rang == Rang.NEGEN }

    fun eigenTeam(): Team = ikBenSpeler.team()
    fun puntenEigenTeam(): Int = puntenPerTeam.getValue(eigenTeam())
    fun puntenTegenpartij(): Int = puntenPerTeam.getValue(if (eigenTeam() == Team.WIJ) Team.ZIJ else Team.WIJ)

    /**
     * Is de hoogste troef in [kaarten] de hoogste die nog in het spel is? Dat is zo als elke
     * hogere troef al gespeeld is of in mijn hand zit. Zonder troef in [kaarten]: false.
     */
    fun bezitHoogsteOverigeTroef(kaarten: List<Card> = hand): Boolean {
        // Strongest by trick rank, not by point value.
        val mijnBeste = kaarten.filter { it.kleur == troef }.maxByOrNull { slagWaarde(it.rang, true) } ?: return false
        val mijnWaarde = slagWaarde(mijnBeste.rang, true)
        val hogereRangen = TROEF_VOLGORDE.filter { slagWaarde(it, true) > mijnWaarde }
        // With the default hand, mijnBeste is already the top trump in hand, so only played cards
        // can satisfy each higher rank.
        return hogereRangen.all { rang -> Card(troef, rang).let { it in gespeeldeKaarten || it in hand } }
    }

    /** Loop ik als spelende partij hoog risico om nat te gaan? */
    fun dreigtNatTeGaan(): Boolean {
        // Only the playing team can go nat, so defenders always get false.
        if (eigenTeam() != spelendPartij) return false
        // 162 is all card points plus the 10 for the last trick.
        val resterend = 162 - puntenEigenTeam() - puntenTegenpartij()
        // Needs 82, more than half of 162. Example: 40 own and 30 against leave 92, and being 42
        // short is not above 55.2, so false.
        return (82 - puntenEigenTeam()) > resterend * 0.6
    }

    companion object {
        fun vanuit(
            troef: Kleur,
            ikBenSpeler: Speler,
            hand: List<Card>,
            spelendeSpeler: Speler,
            spelendPartij: Team,
            gespeeldeSlagen: List<Slag>,
            huidigeSlag: List<Pair<Speler, Card>>,
        ): SpelKennis {
            // Includes the unfinished current trick, so its cards also count as played.
            val gespeeld = gespeeldeSlagen.flatMap { slag -> slag.kaarten.map { it.second } } +
                huidigeSlag.map { it.second }
            val renonces = mutableMapOf<Speler, MutableSet<Kleur>>()
            for (slag in gespeeldeSlagen) {
                if (slag.kaarten.isEmpty()) continue
                val uitkomst = slag.kaarten.first().second.kleur
                for ((speler, kaart) in slag.kaarten) {
                    // Playing off the led suit shows the player cannot follow. Only finished
                    // tricks are scanned, not the current one.
                    if (kaart.kleur != uitkomst) renonces.getOrPut(speler) { mutableSetOf() }.add(uitkomst)
                }
            }
            // Both teams start at 0 so getValue lookups never miss, even before the first trick.
            val team = mutableMapOf(Team.WIJ to 0, Team.ZIJ to 0)
            gespeeldeSlagen.forEachIndexed { i, slag ->
                val basis = slag.kaarten.sumOf { Scoring.puntWaarde(it.second, troef) }
                // De laatste slag van een volledig gespeelde partij levert 10 extra punten op.
                val laatste = if (i == gespeeldeSlagen.lastIndex && gespeeldeSlagen.size == 8) 10 else 0
                val winnaarTeam = slag.winnaar.team()
                team[winnaarTeam] = team.getValue(winnaarTeam) + basis + laatste
            }
            return SpelKennis(troef, ikBenSpeler, hand, spelendeSpeler, spelendPartij, gespeeld.toSet(), renonces, team)
        }
    }
}

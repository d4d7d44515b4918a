package nl.quaveno.games.klaverjas.regels

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team

/**
 * Rondescore voor klaverjas. - [puntWaarde]: klaverpunten per kaart (trumpkolom vs. niet-trumpkolom). - [detecteerMelds]:
 * roemdetectie voor een hand. - [rekenRondeAf]: de haal/zet-regel met nat-gaan, gevoed door de werkelijk
 * gespeelde slagen — roem telt voor de winnaar van de slag waarin de meld te pakken was.
 */
object Scoring {

    /**
     * Klaverpunten die een kaart waard is, onder [troef].
     *
     * Waarden in trumpkolom: BOER 20, NEGEN 14, AAS 11, TIEN 10, HEER 4, VROUW 3, ZEVEN en ACHT 0. In de overige (niet-
     * troef)kolommen: AAS 11, TIEN 10, HEER 4, VROUW 3, BOER 2, en ZEVEN, ACHT en NEGEN geven 0 punten.
     */
    fun puntWaarde(card: Card, troef: Kleur): Int {
        // In the trump column the eight cards sum to 62 (20+14+11+10+4+3), and in every other suit
        // to 30, so a deck holds 62 + 3×30 = 152.
        val isTroefKolom = card.kleur == troef
        return when (card.rang) {
            Rang.BOER      -> if (isTroefKolom) 20 else 2
            Rang.NEGEN     -> if (isTroefKolom) 14 else 0
            Rang.AAS       -> 11
            Rang.TIEN      -> 10
            Rang.HEER      -> 4
            Rang.VROUW     -> 3
            Rang.ACHT, Rang.ZEVEN -> 0
        }
    }

    /**
     * Vindt geldige melds in [hand] (toegekend aan [speler]).
     *
     * - Sequenties van 3+ kaarten in dezelfde kleur: 3 = 20, 4 = 50 (5+ = 50).
     * - Heer + Vrouw van troef in dezelfde kleur: +20 bovenop de sequentiewaarde.
     * - Vier gelijke kaarten (vier-van-een-soort): 100.
     *
     * Roem geldt ongeacht troef; alleen de heer+vrouw-van-troef-bonus hangt aan troef.
     */
    fun detecteerMelds(speler: Speler, hand: List<Card>, troef: Kleur): List<Meld> {
        val gevonden = mutableListOf<Meld>()

        // Sequenties in elke kleur: ruil rangen om naar posities voor +1-aangrenzendheid.
        for (kleur in Kleur.entries) {
            val inKleur = hand.filter { it.kleur == kleur }
            // These are positions in ROEM_VOLGORDE, so adjacent positions mean consecutive cards.
            // For example, HEER, VROUW, BOER give 1, 2, 3, and TIEN directly follows BOER.
            val posities = inKleur.map { ROEM_VOLGORDE.indexOf(it.rang) }.sorted()
            var i = 0
            while (i < posities.size) {
                var j = i
                // Extend j while the next position is exactly one higher. Any gap ends the run.
                while (j + 1 < posities.size && posities[j + 1] == posities[j] + 1) j++
                val lengte = j - i + 1
                if (lengte >= 3) {
                    // A run of 5 or more cards yields a single meld of its four highest cards,
                    // worth 50.
                    val meldPosities = posities.subList(i, j + 1).take(4)
                    val meldKaarten = meldPosities.map { p ->
                        inKleur.first { ROEM_VOLGORDE.indexOf(it.rang) == p }
                    }
                    val basis = when {
                        meldKaarten.size >= 4 -> 50
                        else -> 20
                    }
                    // Heer + Vrouw van troef in de sequentie => +20.
                    val heerVrouwVanTroef = (kleur == troef) &&
                        meldKaarten.any { it.rang == Rang.HEER } &&
                        meldKaarten.any { it.rang == Rang.VROUW }
                    val bonus = if (heerVrouwVanTroef) 20 else 0
                    gevonden += Meld(speler, meldKaarten, basis + bonus)
                }
                i = j + 1
            }
        }

        // Heer+Vrouw van troef apart (geen sequentie nodig).
        val heerVrouwInSequentie = gevonden.any { meld ->
            meld.kaarten.any { it.rang == Rang.HEER && it.kleur == troef } &&
                meld.kaarten.any { it.rang == Rang.VROUW && it.kleur == troef }
        }
        // Skip this when a sequence already holds the trump HEER and VROUW, since that sequence's
        // +20 bonus already counted them.
        if (!heerVrouwInSequentie) {
            val heer = hand.firstOrNull { it.kleur == troef && it.rang == Rang.HEER }
            val vrouw = hand.firstOrNull { it.kleur == troef && it.rang == Rang.VROUW }
            if (heer != null && vrouw != null) {
                gevonden += Meld(speler, listOf(heer, vrouw), 20)
            }
        }

        // Vier-van-een-soort.
        for (rang in Rang.entries) {
            val groep = hand.filter { it.rang == rang }
            // Four of a kind is added on top of any sequence that shares those cards.
            if (groep.size == 4) gevonden += Meld(speler, groep, 100)
        }
        return gevonden
    }

    /**
     * Telt een afgeronde ronde op (haal/zet) tot een [RondeUitslag].
     *
     * Neemt de oorspronkelijke handen mee zodat melds gescoord kunnen worden voor de slagwinnaar: roem telt voor de partij
     * die de eerste slag wint waarin de melder één van de bijbehorende kaarten speelt.
     */
    fun rekenRondeAf(
        oorspronkelijkeHanden: Map<Speler, List<Card>>,
        slagen: List<Slag>,
        troef: Kleur,
        spelendPartij: Team,
    ): RondeUitslag {
        // Exactly 8 tricks are required, because the last trick is recognised by its index and
        // earns 10 extra points.
        require(slagen.size == 8) {
            "Een ronde bestaat uit 8 slagen, kreeg ${slagen.size}"
        }

        var slagWij = 0
        var slagZij = 0
        slagen.forEachIndexed { index, slag ->
            val laatsteSlagBonus = if (index == slagen.lastIndex) 10 else 0
            val waarde = slag.kaarten.sumOf { (_, kaart) -> puntWaarde(kaart, troef) } + laatsteSlagBonus
            if (slag.winnaar.team() == Team.WIJ) slagWij += waarde
            else slagZij += waarde
        }

        // Roem: meld telt voor de winnaar van de eerste slag waarin de melder een van zijn kaarten speelt.
        var roemWij = 0
        var roemZij = 0
        for ((speler, hand) in oorspronkelijkeHanden) {
            for (meld in detecteerMelds(speler, hand, troef)) {
                // A meld none of whose cards the melder plays in any trick counts for neither
                // side.
                val winnendeSlag = slagen.firstOrNull { slag ->
                    slag.kaarten.any { (gooier, kaart) ->
                        gooier == speler && meld.kaarten.contains(kaart)
                    }
                } ?: continue
                if (winnendeSlag.winnaar.team() == Team.WIJ) roemWij += meld.punten
                else roemZij += meld.punten
            }
        }

        // This is true only when the playing side wins every trick. It matters only for the 100
        // bonus in the non-nat branch.
        val alleSlagenGehaald = slagen.all { it.winnaar.team() == spelendPartij }
        val score = if (spelendPartij == Team.WIJ) slagWij else slagZij
        // Trick points total 152 + 10 = 162, so 82 is the lowest score above half. Roem does not
        // count toward reaching it.
        if (score < 82) {
            // Nat (onder de 82): de andere partij scoort slagpunten én roem.
            val totaal = slagWij + slagZij + roemWij + roemZij
            return if (spelendPartij == Team.WIJ) {
                RondeUitslag(wijPunten = 0, zijPunten = totaal, wijRoem = roemWij, zijRoem = roemZij, nat = true, pit = false)
            } else {
                RondeUitslag(wijPunten = totaal, zijPunten = 0, wijRoem = roemWij, zijRoem = roemZij, nat = true, pit = false)
            }
        }
        // Haal: elk houdt zijn eigen roem; bonus van 100 voor de spelende partij als die alle slagen pakt.
        val alleSlagenBonusWij = if (alleSlagenGehaald && spelendPartij == Team.WIJ) 100 else 0
        val alleSlagenBonusZij = if (alleSlagenGehaald && spelendPartij == Team.ZIJ) 100 else 0
        return RondeUitslag(
            wijPunten = slagWij + roemWij + alleSlagenBonusWij,
            zijPunten = slagZij + roemZij + alleSlagenBonusZij,
            wijRoem = roemWij,
            zijRoem = roemZij,
            nat = false,
            // true als de spelende partij alle 8 slagen maakt.
            pit = alleSlagenGehaald,
        )
    }

    /** Roem-volgorde: AAS hoog, HEER, VROUW, BOER, 10, 9, 8, 7. */
    private val ROEM_VOLGORDE = listOf(
        Rang.AAS, Rang.HEER, Rang.VROUW, Rang.BOER, Rang.TIEN, Rang.NEGEN, Rang.ACHT, Rang.ZEVEN,
    )
}

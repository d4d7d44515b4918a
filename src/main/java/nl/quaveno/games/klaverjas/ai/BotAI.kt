package nl.quaveno.games.klaverjas.ai

import kotlin.random.Random
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjas.regels.BiedContext
import nl.quaveno.games.klaverjas.regels.Scoring
import nl.quaveno.games.klaverjas.regels.huidigeLeider
import nl.quaveno.games.klaverjas.regels.slagWaarde

/**
 * Een computer-bot die beslist of hij wil spelen en welke kaart hij legt.
 *
 * Procedureel: geen machine learning, maar een paar vuistregels op basis van
 * de slag- en puntwaardes uit de regels. Het [BotProfiel] bepaalt hoe scherp
 * de bot biedt en speelt.
 */
object BotAI {

    /** Drempels (zeker spelen, gokken) voor het geschatte aantal eigen slagen per profiel. */
    private fun drempels(profiel: BotProfiel): Pair<Double, Double> = when (profiel) {
        BotProfiel.MAKKELIJK -> 3.0 to 1.6
        BotProfiel.NORMAAL -> 2.8 to 1.8
        BotProfiel.STERK -> 2.7 to 2.0
    }

    /** Kans dat de bot in het gokgebied toch speelt; in de tweede biedronde iets hoger, hooguit 0.9. */
    internal fun gokKans(profiel: BotProfiel, ctx: BiedContext): Double {
        val basis = when (profiel) {
            BotProfiel.MAKKELIJK -> 0.45
            BotProfiel.NORMAAL -> 0.32
            BotProfiel.STERK -> 0.22
        }
        // With the shown bases the 0.9 cap is never reached. The highest is MAKKELIJK in round
        // two, 0.45 + 0.15 = 0.60. NORMAAL in round two gives 0.47.
        return (basis + (if (ctx.biedRonde == 2) 0.15 else 0.0)).coerceAtMost(0.9)
    }

    /** Hoeveel de drempels zakken naarmate de druk om te spelen toeneemt. */
    private fun drukVerlaging(ctx: BiedContext): Double = when {
        ctx.biedRonde == 2 && ctx.isLaatste -> 0.9
        ctx.biedRonde == 2 -> 0.4
        ctx.isLaatste -> 0.25
        else -> 0.0
    }

    /**
     * Beslist of de bot met [kandidaatTroef] als troef wil spelen.
     *
     * Haalt de schatting van [geschatteEigenSlagen] de zekere drempel van het
     * profiel, dan speelt hij; haalt hij alleen de gokdrempel, dan beslist
     * [gokLukt]. Beide drempels zakken onder druk (tweede biedronde, laatste
     * aan de beurt).
     */
    fun wilSpelen(
        hand: List<Card>,
        kandidaatTroef: Kleur,
        profiel: BotProfiel = BotProfiel.NORMAAL,
        ctx: BiedContext = BiedContext.eersteKans,
        gokLukt: () -> Boolean = { Random.nextDouble() < gokKans(profiel, ctx) },
    ): Boolean {
        val schatting = geschatteEigenSlagen(hand, kandidaatTroef)
        val (zeker, gok) = drempels(profiel)
        val druk = drukVerlaging(ctx)
        // Example for NORMAAL, second round, last to bid. The sure threshold is 2.8 - 0.9 = 1.9
        // and the gamble threshold 1.8 - 0.9 = 0.9, so an estimate of 1.5 plays only if gokLukt
        // returns true.
        if (schatting >= zeker - druk) return true
        if (schatting >= gok - druk) return gokLukt()
        return false
    }

    /**
     * Schat het aantal slagen als speler mét [kandidaatTroef] als troef.
     *
     * Gemengde heuristiek (gebaseerd op slagverwachting, niet op puntwaarde):
     *  - troefsterkte telt per kaart: boer/negen zijn bijna zeker een slag,
     *    aas redelijk, lage troef onzeker;
     *  - lange troef (>2) levert extra kans op gewonnen slagen;
     *  - per nietroef kleur met aas +½, met daarbij ook de tien nog +¼;
     *  - een enkele kaart in een kleur geeft kans om met troef te snijden;
     *  - heer-vrouw (stuk) in troef geeft een stuk-bonus.
     */
    fun geschatteEigenSlagen(hand: List<Card>, kandidaatTroef: Kleur): Double {
        val troef = hand.filter { it.kleur == kandidaatTroef }
        var slagen = 0.0

        // Troef per kaart waarderen (zekerheid van slag winnen).
        for (kaart in troef) {
            slagen += when (kaart.rang) {
                Rang.BOER -> 1.0        // altijd een slag
                Rang.NEGEN -> 0.85      // bijna zeker
                Rang.AAS -> 0.65        // redelijk
                Rang.TIEN -> 0.45       // middel
                Rang.HEER, Rang.VROUW -> 0.2
                Rang.ACHT, Rang.ZEVEN -> 0.05
            }
        }
        // Lange troef levert snel extra slagen op (snijden).
        slagen += 0.25 * (troef.size - 2).coerceAtLeast(0)

        // groupBy only creates groups for suits in the hand, so void suits add nothing. A single
        // ace counts both as a suit with an ace (+0.5) and as a single card (+0.15).
        val nietTroef = hand.filter { it.kleur != kandidaatTroef }.groupBy { it.kleur }
        val kleurenMetAas = nietTroef.values.count { kaarten -> kaarten.any { it.rang == Rang.AAS } }
        val kleurenMetAasEnTien = nietTroef.values.count { kaarten ->
            kaarten.any { it.rang == Rang.TIEN } && kaarten.any { it.rang == Rang.AAS }
        }
        // Enkele kaart: kans om met troef te snijden.
        val enkeleKaarten = nietTroef.values.count { it.size == 1 }
        slagen += kleurenMetAas * 0.5
        slagen += kleurenMetAasEnTien * 0.25
        slagen += enkeleKaarten * 0.15
        // Stuk (heer-vrouw) in troef.
        if (troef.any { it.rang == Rang.HEER } && troef.any { it.rang == Rang.VROUW }) slagen += 0.5
        // Example: trump boer, negen and aas give 1.0 + 0.85 + 0.65 = 2.5, plus 0.25 for a third
        // trump. An aas and tien in one other suit add 0.75, for 3.5 in total.
        return slagen
    }

    /**
     * Kiest de te spelen kaart.
     *
     *  - MAKKELIJK: smeert als de maat de slag leidt, speelt anders een willekeurige legale kaart.
     *  - Uitkomen: kiest op basis van de rol van de bot (speler, maat van de speler, tegenpartij).
     *  - Anders de heuristiek; een STERKE bot toetst die keuze met een rollout als nog niet
     *    alle spelers hebben gelegd en de maat de slag niet leidt.
     */
    fun kiesKaart(
        hand: List<Card>,
        huidigeSlag: List<Pair<Speler, Card>>,  // (wie, kaart), in speelvolgorde
        troef: Kleur,
        ikBenSpeler: Speler,
        legaleZetten: List<Card>,
        resterendeSlagen: Int = 8,              // hoeveel slagen nog spelen (discard)
        gespeeldeSlagen: List<Slag> = emptyList(), // voor spelkennis en rollout
        spelendPartij: Team = ikBenSpeler.team(),
        spelendeSpeler: Speler = ikBenSpeler,
        profiel: BotProfiel = BotProfiel.NORMAAL,
        random: Random = Random,
    ): Card {
        // MAKKELIJK: geen strategie, behalve smeren als de maat de slag leidt.
        if (profiel == BotProfiel.MAKKELIJK) {
            // A partner can only lead once someone has played. On an empty trick the bot plays a
            // random legal card.
            return if (huidigeSlag.isNotEmpty() && huidigeLeider(huidigeSlag, troef) == ikBenSpeler.maat()) {
                smeerKaart(hand, legaleZetten, troef, resterendeSlagen)
            } else {
                // Random.nextInt requires a positive bound, so legaleZetten must not be empty
                // here.
                legaleZetten[random.nextInt(legaleZetten.size)]
            }
        }
        // Nieuwe slag: uitkomen volgens de rol van de bot.
        if (huidigeSlag.isEmpty()) {
            return leidKaart(
                legaleZetten, troef,
                SpelKennis.vanuit(troef, ikBenSpeler, hand, spelendeSpeler, spelendPartij, gespeeldeSlagen, huidigeSlag),
            )
        }
        val heuristisch = kiesKaartHeuristisch(hand, huidigeSlag, troef, ikBenSpeler, legaleZetten, resterendeSlagen)
        // huidigeSlag.size < 3 guarantees at least one player still to play after the bot. With
        // one legal card there is nothing to compare, and when the partner leads the bot smears
        // instead.
        if (profiel == BotProfiel.STERK && huidigeSlag.size < 3 && legaleZetten.size > 1 &&
            huidigeLeider(huidigeSlag, troef) != ikBenSpeler.maat()
        ) {
            return kiesKaartMetRollout(hand, huidigeSlag, troef, ikBenSpeler, legaleZetten, gespeeldeSlagen, heuristisch, random)
        }
        return heuristisch
    }

    /** Volgen in een slag: smeren bij de maat, anders zo goedkoop mogelijk winnen of zo weinig mogelijk weggeven. */
    private fun kiesKaartHeuristisch(
        hand: List<Card>,
        huidigeSlag: List<Pair<Speler, Card>>,
        troef: Kleur,
        ikBenSpeler: Speler,
        legaleZetten: List<Card>,
        resterendeSlagen: Int,
    ): Card {
        // Maat leidt de slag: punten bijsmeren.
        if (huidigeLeider(huidigeSlag, troef) == ikBenSpeler.maat()) {
            return smeerKaart(hand, legaleZetten, troef, resterendeSlagen)
        }
        // huidigeSlag is not empty here, because kiesKaart handles an empty trick before calling
        // this.
        val leidendKleur = huidigeSlag.first().second.kleur
        val slagHeeftTroef = huidigeSlag.any { it.second.kleur == troef }

        // Hoogste waarde op tafel die we moeten overtreffen.
        val tegenWaarde = if (slagHeeftTroef) {
            huidigeSlag.filter { it.second.kleur == troef }
                .maxOf { slagWaarde(it.second.rang, true) }
        } else {
            huidigeSlag.filter { it.second.kleur == leidendKleur }
                .maxOf { slagWaarde(it.second.rang, false) }
        }

        // Kaarten die de slag winnen; speel daarvan de laagste.
        val winnaars = legaleZetten.filter { kaart ->
            val inTroef = kaart.kleur == troef
            val bedient = inTroef || kaart.kleur == leidendKleur
            // A trump beats a trick without trump whatever its rank. Otherwise it has to outrank
            // the best card counted in tegenWaarde.
            val wint = (inTroef && !slagHeeftTroef) || slagWaarde(kaart.rang, inTroef) > tegenWaarde
            bedient && wint && (inTroef || !slagHeeftTroef) // nietroef kan een troef-slag niet winnen
        }
        if (winnaars.isNotEmpty()) {
            return winnaars.minBy { slagWaarde(it.rang, it.kleur == troef) }
        }

        // Kan niet winnen maar wel bekennen: de laagste kaart.
        if (hand.any { it.kleur == leidendKleur }) {
            // Every candidate is ranked with the led suit's trump flag, not its own.
            return legaleZetten.minBy { slagWaarde(it.rang, leidendKleur == troef) }
        }
        return discardKaart(hand, legaleZetten, troef, resterendeSlagen)
    }

    /** Maat leidt de slag: smeer een kale aas of een tien, anders een gewone discard. */
    private fun smeerKaart(hand: List<Card>, legaleZetten: List<Card>, troef: Kleur, resterendeSlagen: Int): Card {
        val kaleAzen = legaleZetten.filter { kaart ->
            kaart.rang == Rang.AAS && hand.none { it.kleur == kaart.kleur && it != kaart }
        }
        val tienen = legaleZetten.filter { it.rang == Rang.TIEN }
        val smeerbaar = kaleAzen + tienen
        if (smeerbaar.isNotEmpty()) {
            // Bare aces and tens are compared by trick rank, so the highest-ranking one is given
            // to the partner.
            return smeerbaar.maxBy { slagWaarde(it.rang, it.kleur == troef) }
        }
        return discardKaart(hand, legaleZetten, troef, resterendeSlagen)
    }

    // ---- Uitkomen: per rol ----

    /** De rol van de bot ten opzichte van de spelende partij. */
    private enum class Rol { SPELER, MAAT_VAN_SPELER, TEGENPARTIJ }

    private fun bepaalRol(kennis: SpelKennis): Rol = when {
        kennis.ikBenSpeler == kennis.spelendeSpeler -> Rol.SPELER
        kennis.ikBenSpeler.team() == kennis.spelendPartij -> Rol.MAAT_VAN_SPELER
        else -> Rol.TEGENPARTIJ
    }

    private fun leidKaart(legaleZetten: List<Card>, troef: Kleur, kennis: SpelKennis): Card = when (bepaalRol(kennis)) {
        Rol.SPELER -> leidAlsSpeler(legaleZetten, troef, kennis)
        Rol.MAAT_VAN_SPELER -> leidAlsMaatVanSpeler(legaleZetten, troef, kennis)
        Rol.TEGENPARTIJ -> leidAlsTegenpartij(legaleZetten, troef, kennis)
    }

    /**
     * Uitkomen in een veilige kleur (troef, een kleur met eigen aas, of een kleur
     * waarvan de aas al gespeeld is), de langste daarvan, met de hoogste kaart.
     */
    private fun veiligUitkomen(legaleZetten: List<Card>, troef: Kleur, kennis: SpelKennis): Card {
        val perKleur = legaleZetten.groupBy { it.kleur }
        val veiligeKeuze = perKleur.keys.filter { kleur ->
            kleur == troef || (perKleur[kleur]?.any { it.rang == Rang.AAS } ?: false) || kennis.aasGespeeld(kleur)
        }
        // When no suit counts as safe, every suit in the legal moves is allowed.
        val gekozen = if (veiligeKeuze.isEmpty()) perKleur.keys else veiligeKeuze
        // Among suits of equal length maxBy keeps the first one found.
        val kleur = perKleur.filterKeys { it in gekozen }.maxBy { it.value.size }.key
        return perKleur.getValue(kleur).maxBy { slagWaarde(it.rang, kleur == troef) }
    }

    /** Speler zelf: troef trekken met de hoogste overgebleven troef als dat loont, anders veilig uitkomen. */
    private fun leidAlsSpeler(legaleZetten: List<Card>, troef: Kleur, kennis: SpelKennis): Card {
        val troefLeiding = legaleZetten.filter { it.kleur == troef }
        // Dreigt nat gaan, dan mag al met één troef getrokken worden.
        val troefNodig = if (kennis.dreigtNatTeGaan()) 0 else 1

        // Each suit has eight ranks, so once eight trumps have been played no trump remains to
        // pull.
        if (troefLeiding.size > troefNodig && kennis.troevenGespeeld() < 8 &&
            !kennis.beideTegenstandersRenonce(troef) && kennis.bezitHoogsteOverigeTroef(legaleZetten)
        ) {
            return troefLeiding.maxBy { slagWaarde(it.rang, true) }
        }
        val nietTroef = legaleZetten.filter { it.kleur != troef }
        // If only trump is left, the choice falls back to all legal moves.
        return veiligUitkomen(nietTroef.ifEmpty { legaleZetten }, troef, kennis)
    }

    /** Maat van de speler: lage troef voorspelen voor de speler, anders de korte nietroef aanspreken. */
    private fun leidAlsMaatVanSpeler(legaleZetten: List<Card>, troef: Kleur, kennis: SpelKennis): Card {
        val troefIkHeb = legaleZetten.filter { it.kleur == troef }
        // Zijn troefboer en troefnegen nog niet allebei gevallen?
        val hogeTroefNogBuiten = !(kennis.troefBoerGevallen() && kennis.troefNegenGevallen())

        val eigenTroefAas = troefIkHeb.firstOrNull { it.rang == Rang.AAS }
        // The trump ace is kept back while the boer or negen may still be out. size > 1 ensures
        // another trump remains to lead.
        if (eigenTroefAas != null && hogeTroefNogBuiten && troefIkHeb.size > 1) {
            return troefIkHeb.filter { it != eigenTroefAas }.minBy { slagWaarde(it.rang, true) } // troefaas achterhouden
        }
        if (troefIkHeb.isNotEmpty() && !troefIkHeb.any { it.rang == Rang.BOER || it.rang == Rang.NEGEN }) {
            // Zonder boer of negen: een lage troef voorspelen als er meer troeven buiten zijn dan ik heb.
            if (kennis.troevenNogBuiten() > troefIkHeb.size) return troefIkHeb.minBy { slagWaarde(it.rang, true) }
        }
        val nietTroef = legaleZetten.filter { it.kleur != troef }
        val perKleur = nietTroef.groupBy { it.kleur }
        if (perKleur.isNotEmpty()) {
            // Ties in length go to the first suit found, and that suit's highest card is led.
            val kleur = perKleur.minBy { it.value.size }.key   // kortste nietroef kleur
            return perKleur.getValue(kleur).maxBy { slagWaarde(it.rang, false) }
        }
        return legaleZetten.maxBy { slagWaarde(it.rang, it.kleur == troef) } // alleen troef: de hoogste
    }

    /** Tegenpartij: azen binnenhalen, dan kleuren waarin de speler renonce is, anders veilig uitkomen. */
    private fun leidAlsTegenpartij(legaleZetten: List<Card>, troef: Kleur, kennis: SpelKennis): Card {
        // Zijn troefboer en troefnegen allebei gevallen, dan mag ook troef gespeeld worden.
        val hogeTroefGevallen = kennis.troefBoerGevallen() && kennis.troefNegenGevallen()
        val nietTroef = legaleZetten.filter { it.kleur != troef }
        val bruikbaar = when {
            hogeTroefGevallen -> legaleZetten
            nietTroef.isNotEmpty() -> nietTroef
            else -> legaleZetten
        }

        // The first ace in legal-move order is led, not a chosen one.
        bruikbaar.firstOrNull { it.rang == Rang.AAS }?.let { return it }
        val renonceBijSpeler = bruikbaar.filter { kennis.isRenonce(kennis.spelendeSpeler, it.kleur) }
        if (renonceBijSpeler.isNotEmpty()) {
            return renonceBijSpeler.maxBy { slagWaarde(it.rang, it.kleur == troef) }
        }
        // bruikbaar is only empty when legaleZetten is empty too, so this fallback changes nothing
        // otherwise.
        return veiligUitkomen(if (bruikbaar.isNotEmpty()) bruikbaar else legaleZetten, troef, kennis)
    }

    // ---- Discards ----
    private fun discardKaart(hand: List<Card>, legaleZetten: List<Card>, troef: Kleur, resterendeSlagen: Int): Card {
        val nietTroef = legaleZetten.filter { it.kleur != troef }
        // When only trump is legal, trump cards are the candidates.
        val kandidaten = nietTroef.ifEmpty { legaleZetten }

        // Staat de hoogste eigen troef tussen de kandidaten, houd die dan vast zolang er nog slagen komen.
        if (resterendeSlagen > 1) {
            val eigenTroef = hand.filter { it.kleur == troef }
            val hoogsteTroef = eigenTroef.maxByOrNull { slagWaarde(it.rang, true) }
            if (hoogsteTroef != null && kandidaten.contains(hoogsteTroef)) {
                val overigekandidaten = kandidaten.filter { it != hoogsteTroef }
                // The lowest other candidate goes, so the strong trumps stay.
                if (overigekandidaten.isNotEmpty()) return overigekandidaten.minBy { slagWaarde(it.rang, it.kleur == troef) }
            }
        }
        // Liefst een nietroef kaart zonder punten.
        val verlies = kandidaten.filter { it.kleur != troef && it.rang != Rang.AAS && Scoring.puntWaarde(it, troef) == 0 }
        if (verlies.isNotEmpty()) {
            return verlies.maxBy { slagWaarde(it.rang, it.kleur == troef) }
        }
        // Anders de laagste kaart uit een kleur waarvan ik de aas heb (de aas zelf blijft staan).
        val aasKleurenInHand = hand.filter { it.rang == Rang.AAS }.map { it.kleur }.toSet()
        // The lowest card of a suit the bot holds the ace of goes, so the ace itself stays in
        // hand.
        val metAsPunten = kandidaten.filter { it.kleur in aasKleurenInHand && it.rang != Rang.AAS }
        metAsPunten.minByOrNull { slagWaarde(it.rang, it.kleur == troef) }?.let { return it }
        // Anders een kale heer of vrouw.
        val opgebroken = kandidaten.filter { (it.rang == Rang.HEER || it.rang == Rang.VROUW) && hand.none { h -> h.kleur == it.kleur && h != it } }
        if (opgebroken.isNotEmpty()) return opgebroken.maxBy { slagWaarde(it.rang, it.kleur == troef) }
        val nietAzen = kandidaten.filter { it.rang != Rang.AAS }
        // Aces go only when nothing else is left among the candidates.
        return (nietAzen.ifEmpty { kandidaten }).maxBy { slagWaarde(it.rang, it.kleur == troef) }
    }

    // ---- Monte-Carlo rollout over de onbekende kaarten ----

    private const val ROLLOUTS = 20

    /**
     * Toetst de heuristische keuze met een Monte-Carlo rollout over de onbekende
     * kaarten van de spelers die na de bot nog moeten leggen.
     *
     * De onbekende kaarten (alles behalve de eigen hand, de gespeelde slagen en
     * de huidige slag) worden [ROLLOUTS] keer geschud. Voor elke legale zet wordt
     * per verdeling de rest van de slag gesimuleerd; de zet met de hoogste
     * slagkans voor de eigen partij wint, bij gelijke kans blijft de heuristische keuze.
     */
    private fun kiesKaartMetRollout(
        hand: List<Card>,
        huidigeSlag: List<Pair<Speler, Card>>,
        troef: Kleur,
        ikBenSpeler: Speler,
        legaleZetten: List<Card>,
        gespeeldeSlagen: List<Slag>,
        heuristischeKeuze: Card,
        random: Random,
    ): Card {
        // Spelers die na de bot nog moeten leggen in deze slag.
        val naMij1 = ikBenSpeler.volgende()
        val naMij2 = naMij1.volgende()
        val naMij3 = naMij2.volgende()
        // The three seats after the bot wrap round to players who already played. Dropping those
        // leaves only the players still to play, in seat order.
        val volgorde = listOf(naMij1, naMij2, naMij3).filterNot { speler -> huidigeSlag.any { it.first == speler } }
        if (volgorde.isEmpty()) return heuristischeKeuze

        // Kaarten die nog bij de andere spelers kunnen zitten.
        val gezien = (gespeeldeSlagen.flatMap { slag -> slag.kaarten.map { it.second } } + huidigeSlag.map { it.second }).toSet()
        // This is every Kleur and Rang combination. Anything not yet seen and not in the bot's
        // hand may sit with another player.
        val volledigeDeck = Kleur.entries.flatMap { kleur -> Rang.entries.map { rang -> Card(kleur, rang) } }
        val onbekend = volledigeDeck.filter { kaart -> kaart !in gezien && kaart !in hand }
        if (onbekend.isEmpty()) return heuristischeKeuze

        // Alle kandidaten worden op dezelfde geschudde verdelingen beoordeeld.
        val mogelijkheden = List(ROLLOUTS) { onbekend.shuffled(random) }

        /** Aandeel verdelingen waarin de eigen partij de slag wint met [kaart]. */
        fun slagKans(kaart: Card): Double {
            var winsten = 0
            for (vorm in mogelijkheden) {
                if (simuleerRestVanSlag(kaart, huidigeSlag, volgorde, troef, ikBenSpeler, vorm, hand.size)) winsten++
            }
            return winsten.toDouble() / mogelijkheden.size
        }

        var beste = heuristischeKeuze
        // The heuristic card is scored first, and only a strictly higher share replaces it, so
        // ties keep the heuristic choice.
        var besteKans = slagKans(beste)
        for (kaart in legaleZetten) {
            if (kaart == heuristischeKeuze) continue
            val kans = slagKans(kaart)
            if (kans > besteKans) { besteKans = kans; beste = kaart }
        }
        return beste
    }

    /**
     * Speelt de rest van de slag uit met [simpeleReactie] voor de volgende spelers,
     * die elk een deel van de geschudde pool als hand krijgen, en geeft terug of de
     * partij van [ikBenSpeler] de slag wint.
     */
    private fun simuleerRestVanSlag(
        mijnKaart: Card,
        huidigeSlag: List<Pair<Speler, Card>>,
        volgordeNaMij: List<Speler>,
        troef: Kleur,
        ikBenSpeler: Speler,
        geschudeOnbekendePool: List<Card>,
        kaartenPerSpeler: Int,
    ): Boolean {
        var slag = huidigeSlag + (ikBenSpeler to mijnKaart)
        var handIdx = 0
        for (speler in volgordeNaMij) {
            // Each simulated player gets its own slice of the shuffled pool from offset handIdx.
            // A player still to play in this trick holds as many cards as the bot does before its
            // own card, so the pool (the other three hands) always has enough. The pool is never
            // empty here because kiesKaartMetRollout returns early on that.
            val hand = geschudeOnbekendePool.drop(handIdx).take(kaartenPerSpeler).ifEmpty { listOf(geschudeOnbekendePool.last()) }
            handIdx += kaartenPerSpeler
            val kaart = simpeleReactie(hand, slag, troef)
            slag = slag + (speler to kaart)
        }
        // The trick always holds at least the bot's own card at this point, so it is never empty
        // when its leader is asked for.
        val winnaar = huidigeLeider(slag, troef)!!
        return winnaar.team() == ikBenSpeler.team()
    }

    private fun simpeleReactie(hand: List<Card>, slag: List<Pair<Speler, Card>>, troef: Kleur): Card {
        // Bekennen als het kan, anders troeven, anders een willekeurige kaart uit de hand.
        val leiderKleur = slag.first().second.kleur
        // Following suit is required first. Without the led suit the player trumps if it can,
        // otherwise any card is allowed.
        var legaleZetten = hand.filter { it.kleur == leiderKleur }
        if (legaleZetten.isEmpty()) {
            legaleZetten = hand.filter { it.kleur == troef }.ifEmpty { hand }
        }
        val leidingIsTroef = slag.any { it.second.kleur == troef }
        val huidigeWaarde = if (leidingIsTroef) {
            slag.filter { it.second.kleur == troef }.maxOf { slagWaarde(it.second.rang, true) }
        } else {
            slag.filter { it.second.kleur == leiderKleur }.maxOf { slagWaarde(it.second.rang, false) }
        }
        // Kaarten die de slag winnen.
        val winnaars = legaleZetten.filter { kaart ->
            val inTroef = kaart.kleur == troef
            (inTroef || kaart.kleur == leiderKleur) &&
                ((inTroef && !leidingIsTroef) || slagWaarde(kaart.rang, inTroef) > huidigeWaarde) &&
                (inTroef || !leidingIsTroef)
        }
        // Zo goedkoop mogelijk winnen, anders de laagste kaart.
        winnaars.minByOrNull { slagWaarde(it.rang, it.kleur == troef) }?.let { return it }
        return legaleZetten.minBy { slagWaarde(it.rang, it.kleur == troef) }
    }
}

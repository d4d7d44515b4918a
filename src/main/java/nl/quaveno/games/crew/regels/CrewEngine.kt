/*
 * Game rules as functions that build new CrewState copies rather than mutating one, rejecting
 * out-of-phase or illegal calls through require. nieuw deals the hands and offers tasks,
 * kiesOpdracht hands them out, and communiceer records signals. After that, beginSlag, speel per
 * card and volgendeSlag repeat until speel sets GEWONNEN or VERLOREN. legaleKaarten, winnaar and
 * signalenVoor are stateless helpers that speel and communiceer use to validate moves and judge a
 * finished trick.
 */
package nl.quaveno.games.crew.regels

import kotlin.random.Random
import nl.quaveno.games.crew.model.Betekenis
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Kleur
import nl.quaveno.games.crew.model.Opdracht
import nl.quaveno.games.crew.model.Signaal
import nl.quaveno.games.crew.model.Zet

object CrewEngine {
    /**
     * Every colour gets values 1 to 9, except RAKET, which only gets 1 to 4.
     */
    fun deck(): List<Kaart> = Kleur.entries.flatMap { kleur ->
        val max = if (kleur == Kleur.RAKET) 4 else 9
        (1..max).map { Kaart(kleur, it) }
    }

    fun nieuw(missie: Int, random: Random = Random.Default): CrewState {
        require(missie in 1..5)
        // The shuffled deck is cut into hands of 10 cards each, in deal order.
        val kaarten = deck().shuffled(random).chunked(10)
        // The player holding RAKET 4 both leads the task picking and becomes commander.
        val startSpeler = kaarten.indexOfFirst { it.contains(Kaart(Kleur.RAKET, 4)) }
        // Task cards come from a separately shuffled fresh deck without RAKET, and mission n
        // offers the first n of them.
        val opdrachten = deck().filterNot { it.kleur == Kleur.RAKET }.shuffled(random)
        return CrewState(missie = missie, handen = kaarten, aanBeurt = startSpeler,
            commandant = startSpeler, beschikbareOpdrachten = opdrachten.take(missie))
    }

    fun kiesOpdracht(s: CrewState, speler: Int, kaart: Kaart): CrewState {
        require(s.fase == Fase.OPDRACHTEN && speler == s.aanBeurt && kaart in s.beschikbareOpdrachten)
        val beschikbaar = s.beschikbareOpdrachten - kaart
        val opdrachten = s.opdrachten + Opdracht(kaart, speler)
        // Players pick in seat order (speler + 1) % 4; once the last task is taken, the commander
        // gets the turn and communication opens.
        return s.copy(opdrachten = opdrachten, beschikbareOpdrachten = beschikbaar,
            aanBeurt = if (beschikbaar.isEmpty()) s.commandant else (speler + 1) % 4,
            fase = if (beschikbaar.isEmpty()) Fase.COMMUNICATIE else Fase.OPDRACHTEN)
    }

    /** Kleur bekennen is verplicht als de hand de gevraagde kleur bevat; anders mag alles. */
    fun legaleKaarten(hand: List<Kaart>, slag: List<Zet>): List<Kaart> {
        // An empty trick has no led colour, so any card in hand is legal.
        val kleur = slag.firstOrNull()?.kaart?.kleur ?: return hand
        return hand.filter { it.kleur == kleur }.ifEmpty { hand }
    }

    /**
     * Outside SPELEN nobody may play, so the list is empty.
     */
    fun legaal(s: CrewState): List<Kaart> =
        if (s.fase == Fase.SPELEN) legaleKaarten(s.handen[s.aanBeurt], s.slag) else emptyList()

    /** Raketten troeven; kaarten buiten de gevraagde kleur tellen niet mee. */
    fun winnaar(slag: List<Zet>): Int {
        require(slag.isNotEmpty())
        val kleur = slag.first().kaart.kleur
        // Score is RAKET value + 100, led colour its value, anything else 0; e.g. a RAKET 1 scores
        // 101 and beats a led 9.
        return slag.maxBy { when (it.kaart.kleur) { Kleur.RAKET -> it.kaart.waarde + 100; kleur -> it.kaart.waarde; else -> 0 } }.speler
    }

    /**
     * E.g. one colour holding 2, 5 and 7 yields HOOGSTE 7 and LAAGSTE 2, while a lone card of a
     * colour yields ENIGE.
     */
    fun signalenVoor(hand: List<Kaart>): List<Signaal> = hand.filterNot { it.kleur == Kleur.RAKET }
        .groupBy { it.kleur }.flatMap { (_, kaarten) ->
            if (kaarten.size == 1) listOf(Signaal(kaarten.single(), Betekenis.ENIGE))
            else listOf(Signaal(kaarten.maxBy { it.waarde }, Betekenis.HOOGSTE), Signaal(kaarten.minBy { it.waarde }, Betekenis.LAAGSTE))
        }

    fun communiceer(s: CrewState, speler: Int, signaal: Signaal): CrewState {
        // communicatieGebruikt is not reset by volgendeSlag, so each player signals at most once,
        // and only with a signal their current hand allows.
        require(speler in 0..3 && s.fase == Fase.COMMUNICATIE && speler !in s.communicatieGebruikt && signaal in signalenVoor(s.handen[speler]))
        return s.copy(signalen = s.signalen + (speler to signaal), communicatieGebruikt = s.communicatieGebruikt + speler)
    }

    fun beginSlag(s: CrewState): CrewState {
        require(s.fase == Fase.COMMUNICATIE)
        return s.copy(fase = Fase.SPELEN)
    }

    fun speel(s: CrewState, speler: Int, kaart: Kaart): CrewState {
        require(s.fase == Fase.SPELEN && speler == s.aanBeurt && kaart in legaal(s))
        val slag = s.slag + Zet(speler, kaart)
        val handen = s.handen.mapIndexed { i, hand -> if (i == speler) hand - kaart else hand }
        val volgende = (speler + 1) % 4
        // Playing the signalled card retires that player's signal.
        val signalen = if (s.signalen[speler]?.kaart == kaart) s.signalen - speler else s.signalen
        // Slag nog niet compleet: alleen de beurt doorgeven
        if (slag.size < 4) return s.copy(handen = handen, slag = slag, aanBeurt = volgende, signalen = signalen)
        // A task fails as soon as its card lands in a trick won by anyone other than its owner.
        val opdrachtMislukt = s.opdrachten.any { !it.gehaald && it.kaart in slag.map(Zet::kaart) && it.speler != winnaar(slag) }
        val nieuwOpdrachten = s.opdrachten.map { opdracht ->
            if (opdracht.kaart in slag.map(Zet::kaart) && opdracht.speler == winnaar(slag)) opdracht.copy(gehaald = true) else opdracht
        }
        // If all hands are empty while a task is still open, the mission falls through to
        // VERLOREN.
        val fase = when {
            opdrachtMislukt -> Fase.VERLOREN
            nieuwOpdrachten.all { it.gehaald } -> Fase.GEWONNEN
            handen.any { it.isNotEmpty() } -> Fase.SLAG_KLAAR
            else -> Fase.VERLOREN
        }
        // The trick winner leads next, and the full trick stays in slag until volgendeSlag
        // archives it.
        return s.copy(handen = handen, slag = slag, aanBeurt = winnaar(slag),
            opdrachten = nieuwOpdrachten, signalen = signalen, fase = fase)
    }

    fun volgendeSlag(s: CrewState): CrewState {
        require(s.fase == Fase.SLAG_KLAAR)
        // The game returns to COMMUNICATIE so players may signal before each trick, and aanBeurt
        // keeps the last winner.
        return s.copy(gespeeld = s.gespeeld + s.slag, slag = emptyList(), slagNummer = s.slagNummer + 1,
            fase = Fase.COMMUNICATIE)
    }
}

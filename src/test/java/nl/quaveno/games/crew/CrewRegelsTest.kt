/*
 * Checks CrewEngine's rules directly on hand-built CrewState values: which cards may be played,
 * who takes a trick, how tasks decide a win or a loss, which moves are refused, which signals a
 * hand offers, and whether bots of every strength finish games. Cards are written as
 * letter-and-number codes parsed by k. spel builds a mission-1 state in the SPELEN phase from
 * hands separated by "|" in seat order.
 */
package nl.quaveno.games.crew

import kotlin.random.Random
import nl.quaveno.games.crew.ai.BotSterkte
import nl.quaveno.games.crew.ai.CrewBot
import nl.quaveno.games.crew.model.Betekenis
import nl.quaveno.games.crew.model.CrewState
import nl.quaveno.games.crew.model.Fase
import nl.quaveno.games.crew.model.Kaart
import nl.quaveno.games.crew.model.Kleur
import nl.quaveno.games.crew.model.Opdracht
import nl.quaveno.games.crew.model.Signaal
import nl.quaveno.games.crew.model.Zet
import nl.quaveno.games.crew.model.beeldVoor
import nl.quaveno.games.crew.regels.CrewEngine
import nl.quaveno.games.crew.ui.verliesTekst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: outside it, kotlin's platform probe loads android-all's Build class in the
// plain class loader, which breaks the Robolectric tests that follow in the same JVM.
@RunWith(RobolectricTestRunner::class)
class CrewRegelsTest {
    /** "B5" = Blauw 5, G/Z(roze)/Y(geel)/R(raket). */
    private fun k(s: String) = Kaart(mapOf('B' to Kleur.BLAUW, 'G' to Kleur.GROEN, 'Z' to Kleur.ROZE, 'Y' to Kleur.GEEL, 'R' to Kleur.RAKET).getValue(s[0]), s.substring(1).toInt())
    /**
     * Splitting on spaces and dropping empty parts means extra spaces between codes are harmless.
     */
    private fun ks(s: String) = s.split(" ").filter { it.isNotEmpty() }.map(::k)
    /**
     * Plays are numbered by position, so the index winnaar returns is also the seat.
     */
    private fun slag(vararg kaarten: String) = kaarten.mapIndexed { i, s -> Zet(i, k(s)) }

    @Test
    fun bekennenVerplichtAndersAlles() {
        // With an empty trick the whole hand is legal. When B9 is led only the blue cards are
        // legal, and R1 is excluded while the player can follow suit. When Y4 is led and the hand
        // has no yellow, the whole hand is legal. When R3 is led only R1 is legal.
        val hand = ks("B2 B7 G3 R1")
        assertEquals(hand, CrewEngine.legaleKaarten(hand, emptyList()))
        assertEquals(ks("B2 B7"), CrewEngine.legaleKaarten(hand, slag("B9")))
        assertEquals(hand, CrewEngine.legaleKaarten(hand, slag("Y4")))
        assertEquals(ks("R1"), CrewEngine.legaleKaarten(hand, slag("R3")))
    }

    @Test
    fun slagWinnaar() {
        // The highest card of the led colour wins (B7 at index 2), and 9s of other colours do not
        // beat it. Without rockets the leading B3 wins the second trick. The highest rocket beats
        // the led colour (R2 at index 3).
        assertEquals(2, CrewEngine.winnaar(slag("B3", "G9", "B7", "B5")))
        assertEquals(0, CrewEngine.winnaar(slag("B3", "G9", "Y9", "Z9")))
        assertEquals(3, CrewEngine.winnaar(slag("B3", "R1", "B9", "R2")))
    }

    private fun spel(handen: String, opdrachten: List<Opdracht>) =
        CrewState(1, handen.split("|").map(::ks), 0, 0, Fase.SPELEN, opdrachten = opdrachten)

    private fun speelSlag(s0: CrewState): CrewState {
        var s = s0
        // Each of the four plays uses the current player's first card, so hand order decides the
        // trick. For "B1 G1|B2 G2|B9 G9|B3 G3" the first trick is B1 B2 B9 B3, and seat 2 wins it.
        repeat(4) { s = CrewEngine.speel(s, s.aanBeurt, s.handen[s.aanBeurt].first()) }
        return s
    }

    @Test
    fun opdrachtGehaaldMislukt() {
        // Sam (2) takes Blauw 9 with his own task: one task left open, the trick is done.
        var s = speelSlag(spel("B1 G1|B2 G2|B9 G9|B3 G3", listOf(Opdracht(k("B9"), 2), Opdracht(k("G9"), 2))))
        assertEquals(Fase.SLAG_KLAAR, s.fase)
        assertEquals(2, s.aanBeurt)
        assertEquals(listOf(true, false), s.opdrachten.map { it.gehaald })
        // volgendeSlag moves to COMMUNICATIE with trick 2 and beginSlag resumes play. In the trick
        // G1 G2 G9 G3 seat 2 takes G9, completing the last task.
        s = CrewEngine.volgendeSlag(s)
        assertEquals(Fase.COMMUNICATIE, s.fase)
        assertEquals(2, s.slagNummer)
        s = speelSlag(CrewEngine.beginSlag(s))
        assertEquals(Fase.GEWONNEN, s.fase)

        // Won by another player than its owner: lost, even when the same trick completes a task.
        val fout = speelSlag(spel("B1|B2|B9|B3", listOf(Opdracht(k("B2"), 1), Opdracht(k("B9"), 2))))
        assertEquals(Fase.VERLOREN, fout.fase)
        assertEquals("Sam won Blauw 2, maar die opdracht hoorde bij Noor.", verliesTekst(fout))

        // Last trick played with a task still open elsewhere: lost.
        val leeg = speelSlag(spel("B1|B2|B9|B3", listOf(Opdracht(k("G5"), 1))))
        assertEquals(Fase.VERLOREN, leeg.fase)
    }

    @Test
    fun zettenBuitenBeurtFaseOfRegelsGeweigerd() {
        val s = spel("B1 G1|B2 G2|B9 G9|B3 G3", listOf(Opdracht(k("B9"), 2)))
        val na = CrewEngine.speel(s, 0, k("B1"))
        // Each attempt must throw: seat 1 plays out of turn; seat 1 plays G2 while holding B2
        // after B1 was led; a card is played in COMMUNICATIE; volgendeSlag is called during
        // SPELEN; seat 0 signals a second time.
        listOf<() -> Unit>(
            { CrewEngine.speel(s, 1, k("B2")) },
            { CrewEngine.speel(na, 1, k("G2")) },
            { CrewEngine.speel(s.copy(fase = Fase.COMMUNICATIE), 0, k("B1")) },
            { CrewEngine.volgendeSlag(s) },
            { CrewEngine.communiceer(s.copy(fase = Fase.COMMUNICATIE, communicatieGebruikt = setOf(0)), 0, Signaal(k("B1"), Betekenis.ENIGE)) },
        ).forEach { poging -> assertTrue(runCatching(poging).isFailure) }
    }

    @Test
    fun signalen() {
        // From B2 B7 B5 G3 R4, blue gives B7 as highest and B2 as lowest, while B5 gives nothing.
        // G3, the only green card, gives ENIGE, and R4 gives no signal.
        val opties = CrewEngine.signalenVoor(ks("B2 B7 B5 G3 R4"))
        assertEquals(setOf(Signaal(k("B7"), Betekenis.HOOGSTE), Signaal(k("B2"), Betekenis.LAAGSTE), Signaal(k("G3"), Betekenis.ENIGE)), opties.toSet())
        var s = spel("B2 G3|B1|B9|B3", emptyList()).copy(fase = Fase.COMMUNICATIE)
        // After signalling, seat 0 is listed in communicatieGebruikt, and playing the signalled
        // card removes seat 0's entry from signalen.
        s = CrewEngine.beginSlag(CrewEngine.communiceer(s, 0, Signaal(k("G3"), Betekenis.ENIGE)))
        assertEquals(setOf(0), s.communicatieGebruikt)
        assertFalse(0 in CrewEngine.speel(s, 0, k("G3")).signalen)
    }

    @Test
    fun botsSpelenLegaalOpElkeSterkte() {
        // The engine refuses every illegal choice, so a game played to its end is all legal moves.
        for (sterkte in BotSterkte.entries) for (missie in listOf(2, 5)) {
            // The seed depends on both the mission and the strength, so every combination is
            // reproducible and distinct. For example, mission 5 with ordinal 2 gives seed 157.
            var s = CrewEngine.nieuw(missie, Random(missie * 31 + sterkte.ordinal))
            var zetten = 0
            while (!s.afgelopen) {
                val b = s.beeldVoor(s.aanBeurt)
                s = when (s.fase) {
                    Fase.OPDRACHTEN -> CrewEngine.kiesOpdracht(s, s.aanBeurt, CrewBot.kiesOpdracht(b))
                    // Only seats 1 to 3 may signal here, one after another. fold passes the state
                    // along, and a null choice leaves it unchanged before beginSlag.
                    Fase.COMMUNICATIE -> (1..3).fold(s) { t, bot -> CrewBot.kiesSignaal(t.beeldVoor(bot))?.let { CrewEngine.communiceer(t, bot, it) } ?: t }
                        .let(CrewEngine::beginSlag)
                    Fase.SLAG_KLAAR -> CrewEngine.volgendeSlag(s)
                    else -> CrewEngine.speel(s, s.aanBeurt, CrewBot.kiesKaart(b, sterkte)).also { zetten++ }
                }
            }
            // zetten counts card plays only, so a finished game ends with whole tricks of four:
            // between 1 and 10 tricks, which is 4 to 40 plays.
            assertTrue(zetten in 4..40 && zetten % 4 == 0)
        }
    }
}

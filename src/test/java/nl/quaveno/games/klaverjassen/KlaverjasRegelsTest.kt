/*
 * Checks the klaverjas rule objects directly with hand-built cards. It covers legal moves with
 * klaveren as trump and ZUID to play, trick winners, roem and round scoring with nat and pit, and
 * the bidding order. A full 16-round game between four bots through KlaverjasEngine checks the
 * point totals, the trick leaders and winners, and that a game log and a mid-trick state survive a
 * JSON round trip.
 */
package nl.quaveno.games.klaverjassen

import kotlinx.coroutines.runBlocking
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Kleur.HARTEN
import nl.quaveno.games.klaverjas.Kleur.KLAVEREN
import nl.quaveno.games.klaverjas.Kleur.RUITEN
import nl.quaveno.games.klaverjas.Kleur.SCHOPPEN
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.Rang.AAS
import nl.quaveno.games.klaverjas.Rang.ACHT
import nl.quaveno.games.klaverjas.Rang.BOER
import nl.quaveno.games.klaverjas.Rang.HEER
import nl.quaveno.games.klaverjas.Rang.NEGEN
import nl.quaveno.games.klaverjas.Rang.TIEN
import nl.quaveno.games.klaverjas.Rang.VROUW
import nl.quaveno.games.klaverjas.Rang.ZEVEN
import nl.quaveno.games.klaverjas.ai.BotController
import nl.quaveno.games.klaverjas.ai.BotProfiel
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.PotjeLog
import nl.quaveno.games.klaverjas.model.RondeLog
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Speler.NOORD
import nl.quaveno.games.klaverjas.model.Speler.OOST
import nl.quaveno.games.klaverjas.model.Speler.WEST
import nl.quaveno.games.klaverjas.model.Speler.ZUID
import nl.quaveno.games.klaverjas.model.Team
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.BiedContext
import nl.quaveno.games.klaverjas.regels.Scoring
import nl.quaveno.games.klaverjas.regels.SlagResolver
import nl.quaveno.games.klaverjas.regels.TroefBieder
import nl.quaveno.games.klaverjas.regels.ZetValidator
import nl.quaveno.games.klaverjas.spel.KlaverjasEngine
import nl.quaveno.games.klaverjassen.persistence.KlaverjasStateJson
import nl.quaveno.games.klaverjassen.persistence.SpelLogJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the table rests on; Robolectric only for org.json. */
@RunWith(RobolectricTestRunner::class)
class KlaverjasRegelsTest {
    /**
     * Takes rank first and suit second, the reverse of Card's own order.
     */
    private fun k(r: Rang, kl: Kleur) = Card(kl, r)
    /**
     * Fixes klaveren as trump and ZUID as the player; the set makes the order of the result
     * irrelevant.
     */
    private fun legaal(hand: List<Card>, slag: List<Pair<Speler, Card>>) =
        ZetValidator.legaleZetten(hand, slag, KLAVEREN, ZUID).toSet()

    @Test
    fun legaleZetten() {
        val h7 = k(ZEVEN, HARTEN); val s8 = k(ACHT, SCHOPPEN); val kB = k(BOER, KLAVEREN)
        val kA = k(AAS, KLAVEREN); val k7 = k(ZEVEN, KLAVEREN)
        // Follow suit.
        assertEquals(setOf(h7), legaal(listOf(h7, kB, s8), listOf(WEST to k(AAS, HARTEN))))
        // Trump led: overtrump when possible, else any trump.
        assertEquals(setOf(kB), legaal(listOf(kB, kA, h7), listOf(WEST to k(NEGEN, KLAVEREN))))
        // Neither the aas nor the zeven can beat the led nine, so any trump may follow, while in
        // the line above the boer can and must be played.
        assertEquals(setOf(kA, k7), legaal(listOf(kA, k7, h7), listOf(WEST to k(NEGEN, KLAVEREN))))
        // Cannot follow, opponent wins: trump.
        assertEquals(setOf(k7), legaal(listOf(k7, s8), listOf(WEST to k(AAS, HARTEN))))
        // Partner wins: anything.
        assertEquals(setOf(k7, s8), legaal(listOf(k7, s8), listOf(NOORD to k(AAS, HARTEN), OOST to k(ZEVEN, HARTEN))))
        // Opponent trumped higher: no undertrump duty while holding a non-trump; only trumps left: undertrump.
        val slag = listOf(WEST to k(AAS, HARTEN), NOORD to k(ZEVEN, HARTEN), OOST to kB)
        // OOST, an opponent, leads with the boer, which ZUID cannot beat; holding s8, ZUID may not
        // undertrump, so only s8 is legal.
        assertEquals(setOf(s8), legaal(listOf(k7, s8), slag))
        // With trump alone in hand, undertrumping is the only move.
        assertEquals(setOf(k7), legaal(listOf(k7), slag))
        // Leading: everything.
        assertEquals(setOf(k7, s8, h7), legaal(listOf(k7, s8, h7), emptyList()))
    }

    @Test
    fun slagWinnaar() {
        // Two trumps fall; the boer beats the zeven, so ZUID wins over the aas of the led suit.
        assertEquals(ZUID, SlagResolver.slagWinnaar(listOf(WEST to k(AAS, HARTEN), NOORD to k(TIEN, HARTEN), OOST to k(ZEVEN, KLAVEREN), ZUID to k(BOER, KLAVEREN)), KLAVEREN))
        // No trump falls: the aas of the led harten wins, and the aas of schoppen does not count.
        assertEquals(NOORD, SlagResolver.slagWinnaar(listOf(WEST to k(TIEN, HARTEN), NOORD to k(AAS, HARTEN), OOST to k(AAS, SCHOPPEN), ZUID to k(HEER, HARTEN)), KLAVEREN))
        // The led nine of trump beats the aas and tien of trump.
        assertEquals(WEST, SlagResolver.slagWinnaar(listOf(WEST to k(NEGEN, KLAVEREN), NOORD to k(AAS, KLAVEREN), OOST to k(TIEN, KLAVEREN), ZUID to k(BOER, HARTEN)), KLAVEREN))
    }

    @Test
    fun roem() {
        // Sums the points of every meld found in the hand.
        fun som(hand: List<Card>, troef: Kleur) = Scoring.detecteerMelds(ZUID, hand, troef).sumOf { it.punten }
        // Three in a row 20, trump H+V 20, another three 20.
        assertEquals(60, som(listOf(k(ZEVEN, HARTEN), k(ACHT, HARTEN), k(NEGEN, HARTEN), k(HEER, KLAVEREN), k(VROUW, KLAVEREN), k(BOER, SCHOPPEN), k(VROUW, SCHOPPEN), k(HEER, SCHOPPEN)), KLAVEREN))
        // Four in a row 50 plus four boeren 100.
        assertEquals(150, som(listOf(k(AAS, SCHOPPEN), k(HEER, SCHOPPEN), k(VROUW, SCHOPPEN), k(BOER, SCHOPPEN), k(BOER, HARTEN), k(BOER, RUITEN), k(BOER, KLAVEREN), k(ZEVEN, HARTEN)), HARTEN))
        // Run with trump H+V: 50 + 20.
        assertEquals(70, som(Rang.entries.map { k(it, KLAVEREN) }, KLAVEREN))
        // No run and no trump heer with vrouw, so 0.
        assertEquals(0, som(listOf(k(ZEVEN, HARTEN), k(NEGEN, HARTEN), k(HEER, KLAVEREN), k(VROUW, SCHOPPEN)), KLAVEREN))
    }

    @Test
    fun natEnPit() {
        // ZUID holds all trumps and wins every trick; every hand is an eight-card run.
        val handen = mapOf(ZUID to KLAVEREN, WEST to RUITEN, NOORD to HARTEN, OOST to SCHOPPEN)
            .mapValues { (_, kl) -> Rang.entries.map { k(it, kl) } }
        // Trick i holds card i of each hand, and ZUID wins all eight.
        val slagen = (0 until 8).map { i -> Slag(listOf(ZUID, WEST, NOORD, OOST).map { it to handen.getValue(it)[i] }, ZUID) }
        // The klaveren run with trump heer and vrouw is 70, as in roem; each other run is 50, for
        // 220 in all.
        val roem = 70 + 3 * 50
        // With WIJ as the playing side and every trick taken, the total is 162 + 220 + 100 = 482.
        val pit = Scoring.rekenRondeAf(handen, slagen, KLAVEREN, Team.WIJ)
        assertEquals(listOf(162 + roem + 100, 0, roem, 0), listOf(pit.wijPunten, pit.zijPunten, pit.wijRoem, pit.zijRoem))
        assertTrue(pit.pit && !pit.nat)
        // With ZIJ as the playing side, zij is nat and wij gets 162 + 220 = 382, with no pit
        // bonus.
        val nat = Scoring.rekenRondeAf(handen, slagen, KLAVEREN, Team.ZIJ)
        assertEquals(162 + roem to 0, nat.wijPunten to nat.zijPunten)
        assertTrue(nat.nat && !nat.pit)
    }

    @Test
    fun bieden() = runBlocking {
        val gevraagd = mutableListOf<Triple<Speler, Kleur, BiedContext>>()
        // Every player passes, so no trump is chosen and every question is recorded.
        val niemand = TroefBieder.bepaalTroef(1, WEST, true, { HARTEN }) { s, kl, c -> gevraagd += Triple(s, kl, c); BiedBeslissing.PASSEN }
        assertNull(niemand)
        // Two full rounds of questions, each starting at WEST.
        assertEquals(listOf(WEST, NOORD, OOST, ZUID, WEST, NOORD, OOST, ZUID), gevraagd.map { it.first })
        // The first round offers klaveren and the second offers the suit from the lambda.
        assertEquals(List(4) { KLAVEREN } + List(4) { HARTEN }, gevraagd.map { it.second })
        // In the first round only the fourth player asked is marked as last.
        assertEquals(listOf(1 to false, 1 to false, 1 to false, 1 to true), gevraagd.take(4).map { it.third.biedRonde to it.third.isLaatste })
        assertEquals(listOf(0, 1, 2, 3), gevraagd.drop(4).map { it.third.positieInRondje })
        // When NOORD accepts the offered suit, NOORD becomes the playing player with that trump.
        val noord = TroefBieder.bepaalTroef(2, WEST, true, { RUITEN }) { s, _, _ -> if (s == NOORD) BiedBeslissing.SPELEN else BiedBeslissing.PASSEN }!!
        assertEquals(RUITEN to NOORD, noord.troef to noord.spelendeSpeler)
    }

    @Test
    fun potjeVanBotsEnJson() = runBlocking {
        val logs = mutableListOf<RondeLog>()
        val standen = mutableListOf<KlaverjasState>()
        // All four seats get bots, with profiles cycling by ordinal % 3; zero delays let a round
        // run without waiting.
        val engine = KlaverjasEngine(
            controllers = Speler.entries.associateWith { BotController(it, BotProfiel.entries[it.ordinal % 3]) },
            opStateVerandering = { standen += it },
            opRondeGelogd = { logs += it },
            zetVertragingMs = 0, slagVertragingMs = 0, bodVertragingMs = 0,
        )
        // The seat passed to speelRonde moves on by one each round.
        var links = WEST
        for (ronde in 1..16) {
            // Seeding with the round number makes each deal reproducible.
            val u = engine.speelRonde(ronde, links, rngSeed = ronde.toLong())
            assertFalse(u.verzaakt)
            // Nat takes precedence: a pit bonus of 100 counts only when the round is not nat.
            val extra = if (u.nat) 0 else if (u.pit) 100 else 0
            assertEquals(162 + u.wijRoem + u.zijRoem + extra, u.wijPunten + u.zijPunten)
            val log = logs.last()
            // Round 1 first offers klaveren, matching what the app test relies on.
            if (ronde == 1) assertEquals(KLAVEREN, log.biedPogingen.first().kandidaatTroef)
            // The first trick must be led by the seat passed to speelRonde, and each later trick
            // by the previous trick's winner.
            var leider = links
            for (slag in log.gespeeldeSlagen) {
                assertEquals(leider, slag.kaarten.first().first)
                assertEquals(SlagResolver.slagWinnaar(slag.kaarten, log.troef), slag.winnaar)
                leider = slag.winnaar
            }
            links = links.volgende()
        }
        val potje = PotjeLog(1234L, mapOf(ZUID to "Anna", WEST to "Bram", NOORD to "Noor", OOST to "Daan"), logs)
        assertEquals(potje, SpelLogJson.decode(SpelLogJson.encode(potje)))
        // A state in the middle of play, with three tricks done and two cards on the table.
        val midden = standen.first { it.huidigeSlag.size == 2 && it.gespeeldeSlagen.size == 3 }
        assertEquals(midden, KlaverjasStateJson.decode(KlaverjasStateJson.encode(midden)))
    }
}

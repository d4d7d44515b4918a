/*
 * Exercises the Murdoku rules on two kinds of input: a hand-built 4×4 puzzle decoded from JSON,
 * and every puzzle listed in PuzzelRegister. voldoetAan judges one clue for one cell against the
 * people placed so far. Solver.los fills the board, and Oplossing.verifieerVolledigeOplossing
 * checks a full placement. Oplossing.bepaal names the one person who shares the victim's room.
 * HintGenerator builds its hints from the same deductions, keeping people the player has already
 * placed where they are. Robolectric is needed because loading the registered puzzles takes an
 * Android Context.
 */
package nl.quaveno.games.murdoku

import androidx.test.core.app.ApplicationProvider
import nl.quaveno.games.murdoku.model.Aanwijzing
import nl.quaveno.games.murdoku.model.Geslacht
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Richting
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.persistence.Moeilijkheid
import nl.quaveno.games.murdoku.persistence.PuzzelJson
import nl.quaveno.games.murdoku.persistence.PuzzelRegister
import nl.quaveno.games.murdoku.regels.HintGenerator
import nl.quaveno.games.murdoku.regels.Oplossing
import nl.quaveno.games.murdoku.regels.Solver
import nl.quaveno.games.murdoku.regels.voldoetAan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MurdokuRegelsTest {

    /** The 4×4 sample of the puzzle format: rooms keuken (rows 0-1, cols 0-1), hal, tuin (rows 2-3). */
    private val voorbeeld = PuzzelJson.decode(
        """{"id":"v","titel":"V","grootte":4,
        "kamers":[{"id":"keuken","naam":"Keuken","kleur":"#6E5842"},{"id":"hal","naam":"Hal","kleur":"#3E5266"},{"id":"tuin","naam":"Tuin","kleur":"0"}],
        "vakjes":[""" + (0 until 16).joinToString(",") { i ->
            val r = i / 4; val c = i % 4
            // Cell index i becomes row i / 4 and column i % 4. For example, i = 6 gives row 1,
            // column 2, which lies in hal because the column is not below 2.
            val kamer = if (r >= 2) "tuin" else if (c < 2) "keuken" else "hal"
            // Only four cells hold objects: index 1 is (0,1) stoel, 2 is (0,2) krukje, 3 is (0,3)
            // plant and 8 is (2,0) krukje. Every other cell falls back to an empty, occupiable
            // cell.
            val obj = mapOf(1 to "\"type\":\"ZITPLEK\",\"objectType\":\"stoel\"", 2 to "\"type\":\"ZITPLEK\",\"objectType\":\"krukje\"",
                3 to "\"type\":\"DECOR\",\"objectType\":\"plant\"", 8 to "\"type\":\"ZITPLEK\",\"objectType\":\"krukje\"")[i]
                ?: "\"type\":\"LEEG_BEZETBAAR\""
            """{"rij":$r,"kolom":$c,"kamerId":"$kamer",$obj}"""
        } + """],
        "verdachten":[
          {"id":"alex","naam":"Alex","geslacht":"MAN","aanwijzing":{"type":"OpInObject","objectTypes":["stoel"]}},
          {"id":"evi","naam":"Evi","geslacht":"VROUW","aanwijzing":{"type":"NaastObject","objectType":"plant"}},
          {"id":"sam","naam":"Sam","geslacht":"MAN","aanwijzing":{"type":"OpInObject","objectTypes":["krukje"]}},
          {"id":"fleur","naam":"Fleur","geslacht":"VROUW","isSlachtoffer":true}]}"""
    )

    /**
     * The !! fails at once if a test asks for a position outside the grid, instead of passing null
     * into the rules.
     */
    private fun Puzzel.v(r: Int, c: Int) = vakjeOp(r, c)!!

    @Test
    fun elkeGeleverdePuzzelLaadtEnIsEenduidigOplosbaar() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The registry must hold exactly six puzzles, so adding or removing one means changing
        // this count.
        assertEquals(6, PuzzelRegister.ALLE.size)
        for (meta in PuzzelRegister.ALLE) {
            val p = PuzzelRegister.laad(context, meta)
            // ZEER_MAKKELIJK puzzles are 6×6 and all others 7×7, and each one has exactly one
            // suspect per row.
            val n = if (meta.moeilijkheid == Moeilijkheid.ZEER_MAKKELIJK) 6 else 7
            assertEquals(meta.bestandsnaam, "${p.id}.json")
            assertEquals(meta.scenario, p.titel)
            assertEquals(n, p.grootte)
            assertEquals(n, p.verdachten.size)
            // Comparing the sets requires every (row, column) pair of the n×n grid to appear and
            // no cell to lie outside it.
            assertEquals((0 until n).flatMap { r -> (0 until n).map { r to it } }.toSet(), p.vakjes.map { it.rij to it.kolom }.toSet())
            assertEquals(1, p.verdachten.count { it.isSlachtoffer })
            assertTrue(p.vakjes.all { v -> p.kamers.any { it.id == v.kamerId } })
            assertTrue(p.verdachten.all { !it.weergaveTekst.isNullOrBlank() })
            val uitkomst = Solver.los(p)
            assertTrue(meta.scenario, uitkomst.opgelost)
            assertTrue(meta.scenario, Oplossing.verifieerVolledigeOplossing(p, uitkomst.plaatsingen))
            val zaak = Oplossing.bepaal(p)!!
            val slachtoffer = p.verdachten.first { it.isSlachtoffer }
            // Cross-checks the two code paths: the room where the solver put the victim must be
            // the room bepaal gives for the culprit.
            assertEquals(uitkomst.plaatsingen.getValue(slachtoffer.id).kamerId, zaak.plaatsingen.getValue(zaak.daderId).kamerId)
        }
    }

    @Test
    fun aanwijzingenOpHetBord() {
        val p = voorbeeld
        // NaastObject: a neighbour counts, the cell itself does not; negatief inverts
        assertTrue(voldoetAan(p.v(1, 3), Aanwijzing.NaastObject("plant"), p, emptyMap()))
        assertFalse(voldoetAan(p.v(0, 3), Aanwijzing.NaastObject("plant"), p, emptyMap()))
        assertFalse(voldoetAan(p.v(1, 3), Aanwijzing.NaastObject("plant", negatief = true), p, emptyMap()))
        // InKamer alleen: another placed person in that room breaks it
        val alleen = Aanwijzing.InKamer("keuken", alleen = true)
        assertTrue(voldoetAan(p.v(0, 0), alleen, p, emptyMap()))
        // Evi at (1,1) is also in keuken, the same room as (0,0).
        assertFalse(voldoetAan(p.v(0, 0), alleen, p, mapOf("evi" to p.v(1, 1))))
        // SamenMetPersoon: passes while the other is unplaced, then needs the same room
        val samen = Aanwijzing.SamenMetPersoon("evi", kamerId = "keuken")
        assertTrue(voldoetAan(p.v(2, 2), samen, p, emptyMap()))
        assertFalse(voldoetAan(p.v(2, 2), samen, p, mapOf("evi" to p.v(1, 1))))
        assertTrue(voldoetAan(p.v(0, 0), samen, p, mapOf("evi" to p.v(1, 1))))
        // SamenMetGeslacht is decided only on a full board
        val vrouw = Aanwijzing.SamenMetGeslacht(Geslacht.VROUW)
        // Only Alex is placed, so the board is not full and the clue still passes.
        assertTrue(voldoetAan(p.v(0, 0), vrouw, p, mapOf("alex" to p.v(0, 0))))
        val vol = mapOf("alex" to p.v(0, 1), "evi" to p.v(1, 3), "sam" to p.v(2, 0), "fleur" to p.v(3, 2))
        // On the full board, Sam at (2,0) shares tuin with Fleur at (3,2), who is VROUW. Alex at
        // (0,1) is alone in keuken, because Evi is at (1,3) in hal.
        assertTrue(voldoetAan(p.v(2, 0), vrouw, p, vol))
        assertFalse(voldoetAan(p.v(0, 1), vrouw, p, vol))
        // RichtingTovAnder: diagonal at any distance; NOORD needs the same column
        assertTrue(voldoetAan(p.v(0, 0), Aanwijzing.RichtingTovAnder("sam", Richting.DIAGONAAL_GELIJK), p, mapOf("sam" to p.v(2, 2))))
        assertFalse(voldoetAan(p.v(0, 1), Aanwijzing.RichtingTovAnder("sam", Richting.DIAGONAAL_GELIJK), p, mapOf("sam" to p.v(2, 2))))
        assertTrue(voldoetAan(p.v(0, 2), Aanwijzing.RichtingTovAnder("sam", Richting.NOORD), p, mapOf("sam" to p.v(2, 2))))
        // AfstandRichtingEigenschap: every placed match must lie at that exact distance; none = true
        val tweeZuidVanStoel = Aanwijzing.AfstandRichtingEigenschap(2, Richting.ZUID, Aanwijzing.OpInObject(listOf("stoel")))
        assertTrue(voldoetAan(p.v(3, 3), tweeZuidVanStoel, p, emptyMap()))
        // Alex on the stoel at (0,1) matches OpInObject. (2,1) is exactly two rows below him in
        // the same column, while (3,1) is three rows below.
        assertTrue(voldoetAan(p.v(2, 1), tweeZuidVanStoel, p, mapOf("alex" to p.v(0, 1))))
        assertFalse(voldoetAan(p.v(3, 1), tweeZuidVanStoel, p, mapOf("alex" to p.v(0, 1))))
        // Rasterpositie: inclusive ranges, a missing range allows all
        assertTrue(voldoetAan(p.v(3, 0), Aanwijzing.Rasterpositie(rijen = 2..3), p, emptyMap()))
        assertFalse(voldoetAan(p.v(3, 2), Aanwijzing.Rasterpositie(rijen = 2..3, kolommen = 0..1), p, emptyMap()))
    }

    @Test
    fun solverVerificatieEnDader() {
        val p = voorbeeld
        val uitkomst = Solver.los(p)
        assertTrue(uitkomst.opgelost)
        // The unique solution: the only stoel fixes Alex at (0,1). That leaves Sam the krukje at
        // (2,0), Evi the plant neighbour at (1,3), and Fleur the last free row and column at
        // (3,2).
        assertEquals(mapOf("alex" to p.v(0, 1), "sam" to p.v(2, 0), "evi" to p.v(1, 3), "fleur" to p.v(3, 2)), uitkomst.plaatsingen)
        assertTrue(Oplossing.verifieerVolledigeOplossing(p, uitkomst.plaatsingen))
        // Fleur, the victim, is in tuin at (3,2), and Sam at (2,0) is the only other person in
        // tuin.
        assertEquals("sam", Oplossing.bepaal(p)!!.daderId)
        // A shared column, a missing person, or a broken clue fails the check
        assertFalse(Oplossing.verifieerVolledigeOplossing(p, uitkomst.plaatsingen + ("fleur" to p.v(3, 0))))
        assertFalse(Oplossing.verifieerVolledigeOplossing(p, uitkomst.plaatsingen - "alex"))
        // Here rows and columns stay distinct, but Alex at (0,2) sits on a krukje, not the stoel,
        // so only his clue fails.
        assertFalse(Oplossing.verifieerVolledigeOplossing(p, uitkomst.plaatsingen + ("fleur" to p.v(3, 1)) + ("alex" to p.v(0, 2))))
        // Without Sam's clue nobody is forced: the solver stops without guessing, and there is no case
        val zonder = p.copy(verdachten = p.verdachten.map { if (it.id == "sam") it.copy(aanwijzing = null) else it })
        assertFalse(Solver.los(zonder).opgelost)
        assertNull(Oplossing.bepaal(zonder))
        // Two people in the victim's room: no single murderer
        val twee = p.copy(verdachten = p.verdachten.map {
            if (it.id == "evi") it.copy(aanwijzing = Aanwijzing.Rasterpositie(rijen = 3..3, kolommen = 3..3)) else it
        })
        // A solved board is not enough for a case: bepaal also needs exactly one other person in
        // the victim's room.
        assertTrue(Solver.los(twee).opgelost)
        assertNull(Oplossing.bepaal(twee))
    }

    @Test
    fun hintsVolgenDeSolverEnLatenGeplaatstenWeg() {
        val p = voorbeeld
        // Hints follow the order of the suspects and give positions 1-based, so R1 C2 is row 0,
        // column 1.
        assertEquals(
            listOf("Alex kan alleen nog R1 C2 staan.", "Evi kan alleen nog R2 C4 staan.",
                "Sam kan alleen nog R3 C1 staan.", "Fleur kan alleen nog R4 C3 staan."),
            HintGenerator.hints(p, emptyMap()),
        )
        // A placed person is pinned where the player put it and gets no hint
        assertEquals(listOf("Evi kan alleen nog R2 C4 staan.", "Sam kan alleen nog R3 C1 staan.", "Fleur kan alleen nog R4 C3 staan."),
            HintGenerator.hints(p, mapOf("alex" to p.v(0, 1))))
        // A wrongly placed Sam stays where it is, so the hints lead on from there
        assertEquals(listOf("Alex kan alleen nog R1 C2 staan.", "Evi kan alleen nog R2 C4 staan.", "Fleur kan alleen nog R3 C1 staan."),
            HintGenerator.hints(p, mapOf("sam" to p.v(3, 2))))
    }
}

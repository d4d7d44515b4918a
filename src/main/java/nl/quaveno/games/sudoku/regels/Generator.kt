package nl.quaveno.games.sudoku.regels

import nl.quaveno.games.sudoku.model.Moeilijkheidsgraad
import nl.quaveno.games.sudoku.model.RoosterVariant
import nl.quaveno.games.sudoku.model.SudokuPuzzel
import kotlin.random.Random

/**
 * Genereert een Sudoku-puzzel (variant- en maatagnostisch, zie [RoosterVariant]).
 *
 * Werkwijze:
 *  1. Vul eerst een volledig geldig rooster via backtracking met willekeurige
 *     kandidatenvolgorde, zodat elke puzzel anders oogt.
 *  2. Verwijder vervolgens willekeurige cijfers totdat het aantal gegeven
 *     cijfers bij de gewenste moeilijkheidsgraad is bereikt.
 *  3. Controleer na élk verwijder-poging of de puzzel nog verder, en
 *     eenduidig, oplosbaar is via [Solver.telOplossingen]. Zo niet, vergroot
 *     de verwijderlijst simpelweg niet: gooi dat ene cijfer terug.
 *     Daardoor zijn alle gegenereerde puzzels gegarandeerd oplosbaar.
 */
object Generator {

    fun genereer(
        moeilijkheidsgraad: Moeilijkheidsgraad,
        random: Random = Random.Default,
        variant: RoosterVariant = RoosterVariant.KLASSIEK,
    ): SudokuPuzzel {
        val volledig = genereerVolledigRooster(random, variant)
        // Work on a copy so `volledig` stays intact as the solution while cells are blanked.
        val schrijfbaar = volledig.copyOf()
        val doelAantalGegeven = variant.aantalGegeven(moeilijkheidsgraad)

        // Each cell is tried at most once. If too many removals are rolled back, the loop ends
        // with more givens than `doelAantalGegeven`.
        val volgorde = (0 until variant.celAantal).shuffled(random)
        var huidigAantalGegeven = variant.celAantal

        for (index in volgorde) {
            if (huidigAantalGegeven <= doelAantalGegeven) break
            val bewaard = schrijfbaar[index]
            schrijfbaar[index] = 0
            // A cap of 2 is enough: only 0, exactly 1, or more than one solution matter. The
            // search order does not change the result, which is min(solutions, 2).
            val aantalOplossingen = Solver.telOplossingen(
                rooster = schrijfbaar,
                maxTellen = 2,
                grootte = variant.grootte,
                boxHoogte = variant.boxHoogte,
                boxBreedte = variant.boxBreedte,
            )
            // Only a unique solution counts as a removal. Otherwise the cell is restored and the
            // count stays unchanged.
            if (aantalOplossingen == 1) {
                huidigAantalGegeven--
            } else {
                // Verwijderen breekt uniciteit of maakt de puzzel onoplosbaar: terugdraaien.
                schrijfbaar[index] = bewaard
            }
        }

        return SudokuPuzzel(
            oplossing = volledig,
            opgave = schrijfbaar,
            moeilijkheidsgraad = moeilijkheidsgraad,
            variant = variant,
        )
    }

    private fun genereerVolledigRooster(random: Random, variant: RoosterVariant): IntArray {
        val rooster = IntArray(variant.celAantal)
        vulRooster(rooster, beginVanaf = 0, random = random, variant = variant)
        return rooster
    }

    private fun vulRooster(rooster: IntArray, beginVanaf: Int, random: Random, variant: RoosterVariant): Boolean {
        var index = beginVanaf
        // Skip cells that are already filled.
        while (index < rooster.size && rooster[index] != 0) index++
        if (index == rooster.size) return true

        // Shuffled candidates give a different full grid each time. A seeded `Random` makes the
        // grid reproducible.
        val kandidaten = (1..variant.grootte).shuffled(random)
        for (cijfer in kandidaten) {
            if (Solver.isGeldig(rooster, index, cijfer, variant.grootte, variant.boxHoogte, variant.boxBreedte)) {
                rooster[index] = cijfer
                // On success the grid stays filled. The cell is cleared only when every deeper
                // attempt failed.
                if (vulRooster(rooster, index + 1, random, variant)) return true
                rooster[index] = 0
            }
        }
        return false
    }
}

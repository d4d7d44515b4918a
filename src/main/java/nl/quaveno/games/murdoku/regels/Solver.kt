package nl.quaveno.games.murdoku.regels

import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Vakje

/**
 * Deterministische logische oplosser.
 *
 * **Ontwerpprincipe: breek af, gok niet.** Zolang er een naakte single is,
 * wordt die geplaatst; als die niet meer toepast, breekt de oplosser af
 * zonder te gokken. Er is geen backtracking.
 *
 * De genomen stappen worden in het resultaat gerapporteerd.
 */
object Solver {

    fun los(puzzel: Puzzel): OplosResultaat {
        val plaatsingen = mutableMapOf<String, Vakje>()
        val stappen = mutableListOf<OplosStap>()
        val bezetteVakjes = mutableSetOf<Vakje>()
        val bezetteRijen = mutableSetOf<Int>()
        val bezetteKolommen = mutableSetOf<Int>()

        fun plaats(verdachteId: String, vakje: Vakje) {
            plaatsingen[verdachteId] = vakje
            bezetteVakjes += vakje
            bezetteRijen += vakje.rij
            bezetteKolommen += vakje.kolom
        }

        // Each pass places at most one suspect and then recomputes every option, because a
        // placement blocks a row and a column and can change what voldoetAan accepts.
        oplosloop@ while (plaatsingen.size < puzzel.verdachten.size) {
            val ongeplaatst = puzzel.verdachten.filter { it.id !in plaatsingen }
            if (ongeplaatst.isEmpty()) break

            // Naakte single: heeft een verdachte nog maar één mogelijk vakje,
            // dan wordt hij daar geplaatst.
            val mogelijkePerVerdachte = ongeplaatst.associate { verdachte ->
                verdachte.id to puzzel.zitplekken.filter { vakje ->
                    vakje !in bezetteVakjes &&
                        vakje.rij !in bezetteRijen &&
                        vakje.kolom !in bezetteKolommen &&
                        (verdachte.aanwijzing == null || voldoetAan(vakje, verdachte.aanwijzing, puzzel, plaatsingen))
                }
            }
            // Suspects are checked in puzzle order, so the first single in that order wins.
            // Suspects with zero or several options are skipped.
            for ((verdachteId, mogelijke) in mogelijkePerVerdachte) {
                if (mogelijke.size == 1) {
                    val vakje = mogelijke.first()
                    plaats(verdachteId, vakje)
                    stappen += OplosStap.NaakteSingle(verdachteId, vakje)
                    continue@oplosloop
                }
            }
            // Geen logische zet meer: afbreken.
            break
        }

        // This is false when the loop stopped early, and plaatsingen then holds only a partial
        // board.
        val opgelost = plaatsingen.size == puzzel.verdachten.size
        return OplosResultaat(plaatsingen = plaatsingen.toMap(), stappen = stappen, opgelost = opgelost)
    }
}

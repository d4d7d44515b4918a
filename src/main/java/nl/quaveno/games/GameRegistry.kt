/*
 * Gathers every game the app offers into one fixed, read-only list, mixing singleton game objects
 * with a BinnenkortGame entry that only draws an icon and reports itself unavailable.
 */
package nl.quaveno.games

import nl.quaveno.games.core.Game
import nl.quaveno.games.core.icons.WoordzoekerIcoon
import nl.quaveno.games.crew.CrewGame
import nl.quaveno.games.klaverjassen.KlaverjasGame
import nl.quaveno.games.murdoku.MurdokuGame
import nl.quaveno.games.spider.SpiderGame
import nl.quaveno.games.sudoku.SudokuGame

/**
 * De ÉÉN plek waar alle spellen van de app bekend zijn.
 */
object GameRegistry {
    /**
     * Entries keep the written order; the woordzoeker entry passes its modifier and colour
     * straight to WoordzoekerIcoon.
     */
    val alleSpellen: List<Game> = listOf(
        KlaverjasGame,
        CrewGame,
        MurdokuGame,
        SudokuGame,
        SpiderGame,
        BinnenkortGame(
            id = "woordzoeker",
            naam = "Woordzoeker",
            categorie = "Puzzels",
            icoonTekenen = { mod, kleur -> WoordzoekerIcoon(mod, kleur) },
        ),
    )
}

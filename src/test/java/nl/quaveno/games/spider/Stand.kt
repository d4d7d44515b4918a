package nl.quaveno.games.spider

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import nl.quaveno.games.spider.model.Kaart
import nl.quaveno.games.spider.model.Soort
import nl.quaveno.games.spider.model.SpiderState
import nl.quaveno.games.spider.persistence.BewaardSpel
import nl.quaveno.games.spider.persistence.SpiderOpslag

/**
 * A valid 104-card state: [open] gives each column's face-up cards bottom-up ("5♠", "10♥", "H♦"),
 * [voltooid] spade runs are set aside, [voorraad] cards go to the stock, and every other card lies
 * face down under the non-empty columns.
 */
fun stand(kleuren: Int, open: List<List<String>>, voorraad: Int = 0, voltooid: Int = 0): SpiderState {
    val pool = MutableList(104) { Kaart(it, Soort.entries[(it / 13) % kleuren], it % 13 + 1) }
    fun neem(pas: (Kaart) -> Boolean) = pool.first(pas).also { pool.remove(it) }
    val boven = List(10) { k -> open.getOrElse(k) { emptyList() }.map { t -> neem { it.tekst + it.soort.symbool == t }.copy(open = true) } }
    val runs = List(voltooid) { (13 downTo 1).map { w -> neem { it.soort == Soort.SCHOPPEN && it.waarde == w }.copy(open = true) } }
    val stapel = List(voorraad) { pool.removeAt(0) }
    val gevuld = boven.indices.filter { boven[it].isNotEmpty() }
    val onder = List(10) { mutableListOf<Kaart>() }
    pool.forEachIndexed { i, k -> onder[gevuld[i % gevuld.size]] += k }
    return SpiderState(kleuren, List(10) { onder[it] + boven[it] }, stapel, runs)
}

/** Writes [s] as the saved game, as the view model would. */
fun bewaar(s: SpiderState, geschiedenis: List<SpiderState> = emptyList()) {
    prefs().edit().putString("spel", SpiderOpslag.schrijf(BewaardSpel(s, geschiedenis))).commit()
}

fun prefs() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("spider", Context.MODE_PRIVATE)

/** Ten unique open tops over closed cards; the only same-suit-free moves make 5♠→6♥ the first hint. */
val TOPPEN = listOf("5♠", "6♥", "9♣", "H♦", "2♥", "V♣", "7♠", "B♥", "3♣", "10♦").map { listOf(it) }

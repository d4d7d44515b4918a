package nl.quaveno.games.spider.regels

import kotlin.random.Random

import nl.quaveno.games.spider.model.Kaart
import nl.quaveno.games.spider.model.Soort
import nl.quaveno.games.spider.model.SpiderState
import nl.quaveno.games.spider.model.Zet

/** De Spider-regels: opbouwen, verplaatsen, delen en voltooide reeksen afronden. */
object SpiderEngine {
  /** Start een nieuw spel met [kleuren] soorten kaarten (1, 2 of 4). */
  fun nieuw(kleuren: Int, random: Random = Random.Default): SpiderState {
    require(kleuren in listOf(1, 2, 4)) { "Kies 1, 2 of 4 kleuren" }
    // Each suit block of 13 cards maps onto one of the first [kleuren] suits, so Soort.entries
    // needs at least that many entries. For example, nummer 27 with 2 colours gives suit 27/13 % 2
    // = 0 and waarde 27 % 13 + 1 = 2.
    val alle = List(104) { nummer -> Kaart(nummer, Soort.entries[(nummer / 13) % kleuren], nummer % 13 + 1) }.shuffled(random)
    var positie = 0
    // Four columns of 6 and six of 5 use 54 cards, which leaves 50 in the voorraad for five deals
    // of 10.
    val kolommen = List(10) { kolom ->
      val aantal = if (kolom < 4) 6 else 5
      // Only the bottom card of each column starts face up.
      alle.subList(positie, positie + aantal).mapIndexed { onder, kaart -> kaart.copy(open = onder == aantal - 1) }
        .also { positie += aantal }
    }
    return SpiderState(kleuren, kolommen, alle.drop(positie))
  }

  /** Is het blok vanaf [index] in kolom [van] als een geldig geheel verplaatsbaar? */
  fun verplaatsbaar(s: SpiderState, van: Int, index: Int): Boolean {
    if (s.gewonnen) return false
    val rij = s.kolommen.getOrNull(van) ?: return false
    if (index !in rij.indices) return false
    val blok = rij.drop(index)
    // A single open card always passes. Longer blocks must descend by exactly one within one suit.
    return blok.all { it.open } && blok.zipWithNext().all { (a, b) -> a.soort == b.soort && a.waarde == b.waarde + 1 }
  }

  /** Mag [zet] worden uitgevoerd? Op een lege kolom mag elk verplaatsbaar blok. */
  fun mag(s: SpiderState, zet: Zet): Boolean {
    if (zet.van == zet.naar || zet.naar !in s.kolommen.indices || !verplaatsbaar(s, zet.van, zet.index)) return false
    val bovenop = s.kolommen[zet.naar].lastOrNull() ?: return true
    // The target card only has to be one higher. Its suit may differ, which is allowed but cannot
    // complete a run.
    return bovenop.open && bovenop.waarde == s.kolommen[zet.van][zet.index].waarde + 1
  }

  /** Voer [zet] uit; voltooide reeksen verdwijnen automatisch van het bord. */
  fun verplaats(s: SpiderState, zet: Zet): SpiderState {
    require(mag(s, zet)) { "Deze verplaatsing is niet toegestaan" }
    val rijen = s.kolommen.toMutableList()
    val blok = rijen[zet.van].drop(zet.index)
    rijen[zet.van] = rijen[zet.van].take(zet.index)
    rijen[zet.naar] = rijen[zet.naar] + blok
    return afronden(s.copy(kolommen = rijen, zetten = s.zetten + 1))
  }

  /** Mag de voorraad worden uitgedeeld? (alle kolommen gevuld en kaarten in voorraad) */
  fun kanDelen(s: SpiderState): Boolean =
    !s.gewonnen && s.voorraad.size >= 10 && s.kolommen.size == 10 && s.kolommen.all { it.isNotEmpty() }

  /** Deel één rij om de beurt uit; voltooide reeksen verdwijnen daarna. */
  fun deel(s: SpiderState): SpiderState {
    require(kanDelen(s)) { "Vul alle kolommen voordat je deelt" }
    // Column i receives voorraad[i]. This relies on kanDelen guaranteeing 10 columns and at least
    // 10 cards.
    val rijen = s.kolommen.mapIndexed { index, kolom -> kolom + s.voorraad[index].copy(open = true) }
    return afronden(s.copy(kolommen = rijen, voorraad = s.voorraad.drop(10), zetten = s.zetten + 1))
  }

  private fun afronden(s: SpiderState): SpiderState {
    val voltooid = s.voltooid.toMutableList()
    val rijen = s.kolommen.map { kolom0 ->
      var kolom = kolom0
      while (kolom.isNotEmpty()) {
        // A closed card exposed by a move or removal is turned face up before checking. The loop
        // then catches stacked completed runs.
        if (!kolom.last().open) kolom = kolom.dropLast(1) + kolom.last().copy(open = true)
        val start = kolom.takeLast(13)
        if (start.size == 13 && start.all { it.open && it.soort == start.first().soort } &&
          start.map { it.waarde } == (13 downTo 1).toList()
        ) {
          voltooid += start
          kolom = kolom.dropLast(13)
        } else break
      }
      kolom
    }
    return s.copy(kolommen = rijen, voltooid = voltooid)
  }

  /** Zoek de best gewaardeerde toegestane zet: vrijspelen gaat voor aansluiten op dezelfde soort. */
  fun hint(s: SpiderState): Zet? {
    if (s.gewonnen) return null
    var beste: Zet? = null
    // Starting at Int.MIN_VALUE lets any legal move win. Because the comparison is strict, equal
    // scores keep the earliest move found.
    var score = Int.MIN_VALUE
    for ((van, rij) in s.kolommen.withIndex()) {
      for (index in rij.indices) {
        if (!verplaatsbaar(s, van, index)) continue
        for ((naar, doel) in s.kolommen.withIndex()) {
          val zet = Zet(van, index, naar)
          // Moving a whole column onto an empty column changes nothing, so it is skipped.
          if (!mag(s, zet) || index == 0 && doel.isEmpty()) continue
          val vrijspel = index > 0 && !rij[index - 1].open
          val aansluiting = doel.lastOrNull()?.soort == rij[index].soort
          val doorbouw = index > 0 && rij[index - 1].open && rij[index - 1].soort == rij[index].soort &&
            rij[index - 1].waarde == rij[index].waarde + 1
          // Uncovering a closed card (1000) outweighs every other term combined. Breaking an
          // existing same-suit run costs 50.
          val gewicht = (if (vrijspel) 1000 else 0) + (if (aansluiting) 100 else 0) +
            (if (index == 0) 20 else 0) - (if (doorbouw) 50 else 0) - (if (doel.isEmpty()) 10 else 0)
          if (gewicht > score) {
            score = gewicht
            beste = zet
          }
        }
      }
    }
    return beste
  }
}

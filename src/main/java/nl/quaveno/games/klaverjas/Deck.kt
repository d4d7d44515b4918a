package nl.quaveno.games.klaverjas

import kotlin.random.Random

/** 32-kaarten-deck + shuffle. */
object Deck {
    /** Alle 32 kaarten in ordening: ♣ alle ranks, dan ♦, ♥, ♠ (volgorde binnen kleur van laag naar hoog). */
    fun nieuw(): List<Card> = Kleur.entries.flatMap { k -> Rang.entries.map { r -> Card(k, r) } }

    fun geschud(random: Random): List<Card> = nieuw().shuffled(random)

    /**
     * The same seed always gives the same order; null uses Random.Default, so orders differ per
     * call.
     */
    fun geschud(seed: Long? = null): List<Card> =
        geschud(if (seed != null) Random(seed) else Random.Default)
}

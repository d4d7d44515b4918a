/*
 * Turns a BewaardSpel into Base64 text over a DataOutputStream and back: a version int, the active
 * state, a history count, then each history state. Reading follows that order exactly. Any failed
 * require or decoding exception inside runCatching makes lees return null rather than a partial
 * game. Each state must hold a full 104-card deck before it is accepted.
 */
package nl.quaveno.games.spider.persistence

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.util.Base64
import nl.quaveno.games.spider.model.Kaart
import nl.quaveno.games.spider.model.Soort
import nl.quaveno.games.spider.model.SpiderState

/** Compacte binaire opslag voor actieve Spider-partij plus bounded geschiedenis. */
object SpiderOpslag {
    private const val VERSIE = 1
    private const val MAX_GESCHIEDENIS = 100
    private const val MAX_TEKENS = 1_000_000

    fun schrijf(b: BewaardSpel): String {
        val buiten = ByteArrayOutputStream()
        DataOutputStream(buiten).use { out ->
            out.writeInt(VERSIE)
            schrijfSpel(out, b.spel)
            // Only the last 100 entries are kept, so a history of 150 writes entries 50 to 149.
            val laatste = b.geschiedenis.takeLast(MAX_GESCHIEDENIS)
            out.writeInt(laatste.size)
            laatste.forEach { schrijfSpel(out, it) }
        }
        return Base64.getEncoder().encodeToString(buiten.toByteArray())
    }

    fun lees(tekst: String?): BewaardSpel? = runCatching {
        // The length is checked before decoding, so oversized text is rejected without allocating
        // its bytes.
        require(tekst != null && tekst.length <= MAX_TEKENS)
        DataInputStream(ByteArrayInputStream(Base64.getDecoder().decode(tekst))).use { input ->
            require(input.readInt() == VERSIE)
            val actief = leesSpel(input)
            val aantal = input.readInt()
            require(aantal in 0..MAX_GESCHIEDENIS)
            val geschiedenis = buildList(aantal) { repeat(aantal) { add(leesSpel(input)) } }
            // Trailing bytes after the last history state make the text invalid.
            require(input.available() == 0)
            // History states must share the active game's color count.
            require(geschiedenis.all { it.kleuren == actief.kleuren })
            BewaardSpel(actief, geschiedenis)
        }
    }.getOrNull()

    private fun schrijfSpel(out: DataOutputStream, s: SpiderState) {
        out.writeInt(s.kleuren)
        out.writeInt(s.zetten)
        val rijen = s.kolommen + listOf(s.voorraad) + s.voltooid
        // The completed count goes first, so the reader knows how many rows follow the ten columns
        // and the stock.
        out.writeInt(s.voltooid.size)
        rijen.forEach { rij ->
            out.writeInt(rij.size)
            // Each card takes 13 bytes: three ints and a boolean, with the suit stored as its
            // ordinal.
            rij.forEach { k -> out.writeInt(k.id); out.writeInt(k.soort.ordinal); out.writeInt(k.waarde); out.writeBoolean(k.open) }
        }
    }

    private fun leesSpel(input: DataInputStream): SpiderState {
        val kleuren = input.readInt()
        val zetten = input.readInt()
        val voltooidAantal = input.readInt()
        require(kleuren in setOf(1, 2, 4) && zetten >= 0 && voltooidAantal in 0..8)
        val kolommen = MutableList(10) { leesRij(input) }
        val voorraad = leesRij(input)
        val voltooid = MutableList(voltooidAantal) { leesRij(input) }
        val kaarten = (kolommen.flatten() + voorraad + voltooid.flatten())
        // leesRij limits ids to 0..103, so 104 distinct ids means each id occurs exactly once.
        require(kaarten.size == 104 && kaarten.map { it.id }.toSet().size == 104)
        require(voorraad.size in 0..50 && voorraad.size % 10 == 0 && voorraad.none { it.open })
        kolommen.forEach { stapel ->
            if (stapel.isEmpty()) return@forEach
            // Face-down cards may only sit above the open run: closed, closed, open, open passes,
            // while open, closed, open fails.
            require(stapel.last().open && stapel.dropWhile { !it.open }.all { it.open })
        }
        voltooid.forEach { b ->
            val s = b.first().soort
            require(b.size == 13 && b.all { it.open && it.soort == s } && b.map { it.waarde } == (13 downTo 1).toList())
        }
        (1..13).forEach { w -> require(kaarten.count { it.waarde == w } == 8) }
        require(kaarten.map { it.soort }.toSet().size == kleuren)
        return SpiderState(kleuren, kolommen, voorraad, voltooid, zetten)
    }
    private fun leesRij(input: DataInputStream): List<Kaart> {
        val n = input.readInt(); require(n in 0..104); return buildList(n) { repeat(n) {
            val id = input.readInt(); val s = input.readInt(); val w = input.readInt(); require(id in 0..103 && s in 0..3 && w in 1..13)
            add(Kaart(id, Soort.entries[s], w, input.readBoolean()))
        } }
    }
}

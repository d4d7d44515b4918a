package nl.quaveno.games.spider

import androidx.test.core.app.ApplicationProvider
import nl.quaveno.games.spider.model.Zet
import nl.quaveno.games.spider.persistence.BewaardSpel
import nl.quaveno.games.spider.persistence.SpiderOpslag
import nl.quaveno.games.spider.regels.SpiderEngine
import nl.quaveno.games.spider.ui.SpiderViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Base64
import kotlin.random.Random

/** The rules the game rests on: dealing, legal moves, run completion, hint, saving and undo. */
@RunWith(RobolectricTestRunner::class)
class SpiderRegelsTest {
    @Test
    fun nieuwSpelDeelt54KaartenEnHoudt50InVoorraad() {
        for (kleuren in listOf(1, 2, 4)) {
            val s = SpiderEngine.nieuw(kleuren, Random(kleuren))
            assertEquals(listOf(6, 6, 6, 6, 5, 5, 5, 5, 5, 5), s.kolommen.map { it.size })
            assertTrue(s.kolommen.all { k -> k.last().open && k.dropLast(1).none { it.open } })
            assertEquals(50, s.voorraad.size)
            assertTrue(s.voorraad.none { it.open })
            assertEquals(kleuren, (s.kolommen.flatten() + s.voorraad).map { it.soort }.toSet().size)
        }
        assertTrue(runCatching { SpiderEngine.nieuw(3) }.isFailure)
    }

    @Test
    fun alleenEenAflopendeReeksVanEenSoortOpEenKaartDieEenHogerIs() {
        val s = stand(4, listOf(listOf("7♥", "6♥", "5♥"), listOf("7♠", "6♣"), listOf("8♣"), listOf("6♠"), emptyList(),
            listOf("2♦"), listOf("3♦"), listOf("4♦"), listOf("9♦"), listOf("V♦")))
        val zevenHarten = s.kolommen[0].size - 3
        assertTrue(SpiderEngine.verplaatsbaar(s, 0, zevenHarten))
        // 7♠ 6♣ mixes suits, a closed card never moves.
        assertFalse(SpiderEngine.verplaatsbaar(s, 1, s.kolommen[1].size - 2))
        assertFalse(SpiderEngine.verplaatsbaar(s, 0, 0))
        // 7♥ 6♥ 5♥ onto 8♣: one higher, any suit.
        assertTrue(SpiderEngine.mag(s, Zet(0, zevenHarten, 2)))
        // 6♥ 5♥ onto 6♠ is not one higher; a column onto itself is never a move.
        assertFalse(SpiderEngine.mag(s, Zet(0, zevenHarten + 1, 3)))
        assertFalse(SpiderEngine.mag(s, Zet(0, zevenHarten, 0)))
        // Any movable block may go to an empty column (column 4).
        assertTrue(SpiderEngine.mag(s, Zet(3, s.kolommen[3].lastIndex, 4)))
        val na = SpiderEngine.verplaats(s, Zet(0, zevenHarten, 2))
        assertEquals(listOf("8♣", "7♥", "6♥", "5♥"), na.kolommen[2].takeLast(4).map { it.tekst + it.soort.symbool })
        // The card left on top is turned face up.
        assertTrue(na.kolommen[0].last().open)
        assertEquals(1, na.zetten)
    }

    @Test
    fun delenVraagtGevuldeKolommenEnTienKaarten() {
        val vol = stand(4, TOPPEN, voorraad = 20)
        val gedeeld = SpiderEngine.deel(vol)
        assertEquals(10, gedeeld.voorraad.size)
        assertTrue(gedeeld.kolommen.indices.all { gedeeld.kolommen[it].size == vol.kolommen[it].size + 1 && gedeeld.kolommen[it].last().open })
        assertFalse(SpiderEngine.kanDelen(stand(4, TOPPEN.take(9), voorraad = 20)))
        assertFalse(SpiderEngine.kanDelen(stand(4, TOPPEN)))
    }

    @Test
    fun voltooideReeksVerdwijntOokNaDelen() {
        val heer = listOf("H", "V", "B", "10", "9", "8", "7", "6", "5", "4", "3", "2").map { "$it♠" }
        val s = stand(1, listOf(heer) + List(9) { listOf(if (it % 2 == 0) "5♠" else "7♠") }, voorraad = 10)
        // The stock's first card, an ace, lands on column 0 and completes K..A.
        assertEquals(1, s.voorraad.first().waarde)
        val na = SpiderEngine.deel(s)
        assertEquals(1, na.voltooid.size)
        assertEquals(s.kolommen[0].size - 12, na.kolommen[0].size)
        assertTrue(na.kolommen[0].last().open)
    }

    @Test
    fun hintVerkiestVrijspelenEnAansluiting() {
        // A same-suit join that uncovers a card (4♣ onto 5♣) beats the first uncovering move.
        val soort = stand(4, listOf("5♠", "6♥", "4♣", "5♣", "H♦", "H♥", "H♣", "H♠", "H♦", "H♥").map { listOf(it) })
        assertEquals(Zet(2, soort.kolommen[2].lastIndex, 3), SpiderEngine.hint(soort))
        // No legal move at all: no hint.
        assertNull(SpiderEngine.hint(stand(1, listOf("2♠", "4♠", "6♠", "8♠", "10♠", "V♠", "2♠", "4♠", "6♠", "8♠").map { listOf(it) })))
    }

    @Test
    fun opslagLeestTerugWatHijSchreefEnWeigertFouten() {
        val s = SpiderEngine.nieuw(2, Random(7))
        val t = SpiderEngine.deel(s)
        val tekst = SpiderOpslag.schrijf(BewaardSpel(t, List(120) { s }))
        val terug = SpiderOpslag.lees(tekst)!!
        assertEquals(t, terug.spel)
        // Only the newest 100 history states are kept.
        assertEquals(100, terug.geschiedenis.size)
        val bytes = Base64.getDecoder().decode(tekst)
        assertNull(SpiderOpslag.lees(Base64.getEncoder().encodeToString(bytes + 0)))
        assertNull(SpiderOpslag.lees(Base64.getEncoder().encodeToString(bytes.copyOf(bytes.size - 1))))
        assertNull(SpiderOpslag.lees("kapot"))
        assertNull(SpiderOpslag.lees(SpiderOpslag.schrijf(BewaardSpel(s.copy(voorraad = s.voorraad.drop(5))))))
    }

    @Test
    fun ongedaanMakenTotHonderdStappen() {
        bewaar(stand(4, listOf("5♠", "6♥", "6♣", "H♦", "H♥", "H♣", "H♠", "H♦", "H♥", "H♣").map { listOf(it) }))
        val vm = SpiderViewModel(ApplicationProvider.getApplicationContext())
        val vijf = vm.ui.value.spel!!.kolommen[0].lastIndex
        vm.tik(0, vijf)
        vm.tik(1, 0)
        // 5♠ now travels between 6♥ and 6♣: 105 moves in all.
        repeat(104) { i ->
            val van = 1 + i % 2
            vm.tik(van, vm.ui.value.spel!!.kolommen[van].lastIndex)
            vm.tik(3 - van, 0)
        }
        assertEquals(105, vm.ui.value.spel!!.zetten)
        repeat(100) { vm.terug() }
        assertEquals(5, vm.ui.value.spel!!.zetten)
        assertFalse(vm.ui.value.kanTerug)
        // Undo is saved too: a new view model restores the same game.
        assertEquals(vm.ui.value.spel, SpiderViewModel(ApplicationProvider.getApplicationContext()).ui.value.spel)
    }
}

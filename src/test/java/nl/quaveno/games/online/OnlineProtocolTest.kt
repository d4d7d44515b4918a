/*
 * Pins the JSON wire format of the online protocol, using the default kotlinx Json as the client
 * does. ClientBericht values are encoded and compared as exact strings, including the type names
 * and the omission of optional fields. ServerBericht text is decoded in both directions and
 * compared with constructed values. Frames with unknown keys, unknown types or missing required
 * fields must fail to decode.
 */
package nl.quaveno.games.online

import kotlinx.serialization.json.Json
import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.net.*
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.RondeUitslag
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The wire form both ways, with the client's default Json. */
class OnlineProtocolTest {
    private fun uit(b: ClientBericht) = Json.encodeToString(ClientBericht.serializer(), b)
    private fun inServer(t: String) = Json.decodeFromString(ServerBericht.serializer(), t)

    @Test
    fun clientBerichtenAlsJson() {
        assertEquals("""{"type":"hallo","naam":"Anna","apparaatId":"a1"}""", uit(Hallo("Anna", "a1")))
        // With no seat given, gewensteZetel is left out entirely rather than written as null.
        assertEquals("""{"type":"tafel_joinen","tafelId":"t1"}""", uit(TafelJoinen("t1")))
        assertEquals("""{"type":"tafel_joinen","tafelId":"t1","gewensteZetel":"NOORD"}""", uit(TafelJoinen("t1", Speler.NOORD)))
        // An object message carries nothing but its type.
        assertEquals("""{"type":"potje_starten"}""", uit(PotjeStarten))
        assertEquals("""{"type":"bod_antwoord","beslissing":"PASSEN"}""", uit(BodAntwoord(BiedBeslissing.PASSEN)))
        assertEquals("""{"type":"zet_antwoord","kaart":{"kleur":"HARTEN","rang":"TIEN"}}""",
            uit(ZetAntwoord(Card(Kleur.HARTEN, Rang.TIEN))))
    }

    @Test
    fun serverBerichtenGelezen() {
        // The type key is not the first key here, and decoding must still pick the right subclass.
        val snap = inServer("""{"eigenPositie":"WEST","type":"spel_snapshot","standWij":10,"standZij":0,"rondeNummer":2,
            "spelerNamen":{"ZUID":"Anna"},"troefKleur":null,"spelendeSpeler":null,"aanZet":"NOORD",
            "eigenHand":[{"kleur":"RUITEN","rang":"AAS"}],"aantalKaartenPerSpeler":{"ZUID":8},
            "huidigeSlag":[{"speler":"ZUID","kaart":{"kleur":"RUITEN","rang":"BOER"}}],"laatsteSlag":null}""") as SpelSnapshot
        assertEquals(Speler.WEST, snap.eigenPositie)
        assertEquals(mapOf(Speler.ZUID to "Anna"), snap.spelerNamen)
        assertEquals(SpelerKaart(Speler.ZUID, Card(Kleur.RUITEN, Rang.BOER)), snap.huidigeSlag.single())
        // The JSON has no seventh field, so decoding must fill it from its default to equal the
        // constructed RondeUitslag.
        assertEquals(RondeUitslagBericht(RondeUitslag(100, 62, 20, 0, false, false, false)),
            inServer("""{"type":"ronde_uitslag","uitslag":{"wijPunten":100,"zijPunten":62,"wijRoem":20,"zijRoem":0,"nat":false,"pit":false}}"""))
        assertEquals(Hervat, inServer("""{"type":"hervat"}"""))
        // The gepastDoor list in the JSON decodes into a set of seats.
        assertEquals(BiedVoortgang(Speler.OOST, setOf(Speler.ZUID), true),
            inServer("""{"type":"bied_voortgang","deler":"OOST","gepastDoor":["ZUID"],"herdeeld":true}"""))
        // What the stand-in sends comes back the same, the empty seat's null name included.
        val zaal = TafelWachtkamer("t1", listOf(ZetelInfo(Speler.ZUID, "Anna", false), ZetelInfo(Speler.WEST, null, false)), true)
        val tekst = Json.encodeToString(ServerBericht.serializer(), zaal)
        // The default Json writes explicit nulls, so the empty seat's naam appears as null, and
        // the type key comes first.
        assertTrue(tekst, tekst.contains(""""naam":null""") && tekst.startsWith("""{"type":"tafel_wachtkamer""""))
        assertEquals(zaal, inServer(tekst))
    }

    @Test
    fun afwijkendeBerichtenWeigeren() {
        // In order: an extra key the class does not declare, a type with no subclass, and a seat
        // without naam. Each one must throw.
        for (t in listOf(
            """{"type":"fout","bericht":"x","extra":1}""",
            """{"type":"onbekend"}""",
            """{"type":"tafel_wachtkamer","tafelId":"t1","zetels":[{"positie":"ZUID","isBot":false}],"benIkHost":true}""",
        )) assertTrue(t, runCatching { inServer(t) }.isFailure)
    }
}

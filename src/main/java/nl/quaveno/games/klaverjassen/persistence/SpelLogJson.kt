/*
 * Converts a PotjeLog to and from a JSON string with org.json, and keeps no state between calls.
 * encode walks from the game to each round and then to that round's hands, bid attempts, tricks,
 * result and move log, building every nested value with a private ToJson helper. decode follows
 * the same path back through the matching FromJson helpers, so key names on both sides must stay
 * identical. Enums are stored by name and restored with valueOf, so renaming a constant makes
 * older logs fail to decode.
 */
package nl.quaveno.games.klaverjassen.persistence

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.BiedPoging
import nl.quaveno.games.klaverjas.model.PotjeLog
import nl.quaveno.games.klaverjas.model.RondeLog
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.ZetLogRegel
import nl.quaveno.games.klaverjas.regels.BiedBeslissing
import nl.quaveno.games.klaverjas.regels.RondeUitslag
import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON-codec voor [PotjeLog]. Elk segment-type heeft z'n eigen encode-/decode-helper.
 */
object SpelLogJson {
    /**
     * A card becomes an object holding only the names of its kleur and rang enum constants.
     */
    private fun cardToJson(card: Card): JSONObject =
        JSONObject().apply {
            put("kleur", card.kleur.name)
            put("rang", card.rang.name)
        }

    /**
     * A missing key throws JSONException from getString, and an unknown name throws
     * IllegalArgumentException from valueOf.
     */
    private fun cardFromJson(obj: JSONObject): Card =
        Card(
            kleur = Kleur.valueOf(obj.getString("kleur")),
            rang = Rang.valueOf(obj.getString("rang")),
        )

    private fun cardListToJson(cards: List<Card>): JSONArray =
        JSONArray().apply { cards.forEach { put(cardToJson(it)) } }

    /**
     * Keeps the array order, and an empty array gives an empty list.
     */
    private fun cardListFromJson(arr: JSONArray): List<Card> =
        List(arr.length()) { cardFromJson(arr.getJSONObject(it)) }

    /**
     * Writes one key per player in the map, so players absent from the map get no key at all.
     */
    private fun handenToJson(handen: Map<Speler, List<Card>>): JSONObject =
        JSONObject().apply {
            handen.forEach { (speler, cards) -> put(speler.name, cardListToJson(cards)) }
        }

    /**
     * The result always has an entry for every Speler constant, and any player without a key gets
     * an empty list; for example, a file holding hands for only two players decodes to a map with
     * all constants, the rest empty.
     */
    private fun handenFromJson(obj: JSONObject): Map<Speler, List<Card>> =
        Speler.entries.associateWith { speler ->
            if (obj.has(speler.name)) {
                cardListFromJson(obj.getJSONArray(speler.name))
            } else {
                emptyList()
            }
        }

    /**
     * Writes the player, the candidate trump and the decision, each as an enum name.
     */
    private fun biedPogingToJson(poging: BiedPoging): JSONObject =
        JSONObject().apply {
            put("speler", poging.speler.name)
            put("kandidaatTroef", poging.kandidaatTroef.name)
            put("beslissing", poging.beslissing.name)
        }

    private fun biedPogingFromJson(obj: JSONObject): BiedPoging =
        BiedPoging(
            speler = Speler.valueOf(obj.getString("speler")),
            kandidaatTroef = Kleur.valueOf(obj.getString("kandidaatTroef")),
            beslissing = BiedBeslissing.valueOf(obj.getString("beslissing")),
        )

    /**
     * Trick cards are written as an array of speler/kaart pairs rather than an object keyed by
     * player, so the list order of slag.kaarten survives the round trip.
     */
    private fun slagToJson(slag: Slag): JSONObject =
        JSONObject().apply {
            put("winnaar", slag.winnaar.name)
            put(
                "kaarten",
                JSONArray().apply {
                    slag.kaarten.forEach { (speler, kaart) ->
                        put(
                            JSONObject().apply {
                                put("speler", speler.name)
                                put("kaart", cardToJson(kaart))
                            },
                        )
                    }
                },
            )
        }

    /**
     * Rebuilds the pairs in array order, so the card order matches what slagToJson wrote.
     */
    private fun slagFromJson(obj: JSONObject): Slag =
        Slag(
            kaarten = obj.getJSONArray("kaarten").let { arr ->
                List(arr.length()) {
                    val entry = arr.getJSONObject(it)
                    Speler.valueOf(entry.getString("speler")) to cardFromJson(entry.getJSONObject("kaart"))
                }
            },
            winnaar = Speler.valueOf(obj.getString("winnaar")),
        )

    /**
     * Writes all seven fields, and uitslagFromJson requires every one of them: getInt and
     * getBoolean throw when a key is missing.
     */
    private fun uitslagToJson(uitslag: RondeUitslag): JSONObject =
        JSONObject().apply {
            put("wijPunten", uitslag.wijPunten)
            put("zijPunten", uitslag.zijPunten)
            put("wijRoem", uitslag.wijRoem)
            put("zijRoem", uitslag.zijRoem)
            put("nat", uitslag.nat)
            put("pit", uitslag.pit)
            put("verzaakt", uitslag.verzaakt)
        }

    private fun uitslagFromJson(obj: JSONObject): RondeUitslag =
        RondeUitslag(
            wijPunten = obj.getInt("wijPunten"),
            zijPunten = obj.getInt("zijPunten"),
            wijRoem = obj.getInt("wijRoem"),
            zijRoem = obj.getInt("zijRoem"),
            nat = obj.getBoolean("nat"),
            pit = obj.getBoolean("pit"),
            verzaakt = obj.getBoolean("verzaakt"),
        )

    /**
     * Stores the full list of legal cards next to the chosen card, so each move can be inspected
     * later with the options that were available.
     */
    private fun zetLogRegelToJson(regel: ZetLogRegel): JSONObject =
        JSONObject().apply {
            put("speler", regel.speler.name)
            put("legaleKaarten", cardListToJson(regel.legaleKaarten))
            put("gekozenKaart", cardToJson(regel.gekozenKaart))
        }

    private fun zetLogRegelFromJson(obj: JSONObject): ZetLogRegel =
        ZetLogRegel(
            speler = Speler.valueOf(obj.getString("speler")),
            legaleKaarten = cardListFromJson(obj.getJSONArray("legaleKaarten")),
            gekozenKaart = cardFromJson(obj.getJSONObject("gekozenKaart")),
        )

    /**
     * Each key written here must be read back under the same name in rondeLogFromJson.
     */
    private fun rondeLogToJson(log: RondeLog): JSONObject =
        JSONObject().apply {
            put("rondeNummer", log.rondeNummer)
            put("linksVanDeler", log.linksVanDeler.name)
            put("oorspronkelijkeHanden", handenToJson(log.oorspronkelijkeHanden))
            put(
                "biedPogingen",
                JSONArray().apply { log.biedPogingen.forEach { put(biedPogingToJson(it)) } },
            )
            put("troef", log.troef.name)
            put("spelendeSpeler", log.spelendeSpeler.name)
            put(
                "gespeeldeSlagen",
                JSONArray().apply { log.gespeeldeSlagen.forEach { put(slagToJson(it)) } },
            )
            put("uitslag", uitslagToJson(log.uitslag))
            put(
                "zetLog",
                JSONArray().apply { log.zetLog.forEach { put(zetLogRegelToJson(it)) } },
            )
        }

    /**
     * Every key except zetLog is required, and a missing one throws JSONException.
     */
    private fun rondeLogFromJson(obj: JSONObject): RondeLog =
        RondeLog(
            rondeNummer = obj.getInt("rondeNummer"),
            linksVanDeler = Speler.valueOf(obj.getString("linksVanDeler")),
            oorspronkelijkeHanden = handenFromJson(obj.getJSONObject("oorspronkelijkeHanden")),
            biedPogingen = obj.getJSONArray("biedPogingen").let { arr ->
                List(arr.length()) { biedPogingFromJson(arr.getJSONObject(it)) }
            },
            troef = Kleur.valueOf(obj.getString("troef")),
            spelendeSpeler = Speler.valueOf(obj.getString("spelendeSpeler")),
            gespeeldeSlagen = obj.getJSONArray("gespeeldeSlagen").let { arr ->
                List(arr.length()) { slagFromJson(arr.getJSONObject(it)) }
            },
            uitslag = uitslagFromJson(obj.getJSONObject("uitslag")),
            // `zetLog` is optioneel: ontbreekt het veld, dan wordt het een lege lijst.
            zetLog = if (obj.has("zetLog")) {
                // When the key is present it must hold an array, otherwise getJSONArray throws.
                obj.getJSONArray("zetLog").let { arr ->
                    List(arr.length()) { zetLogRegelFromJson(arr.getJSONObject(it)) }
                }
            } else {
                emptyList()
            },
        )

    /**
     * Player names go into an object keyed by the Speler enum name, and players without a name get
     * no key.
     */
    fun encode(potjeLog: PotjeLog): String {
        val root = JSONObject().apply {
            put("potjeGestart", potjeLog.potjeGestart)
            put(
                "spelerNamen",
                JSONObject().apply {
                    potjeLog.spelerNamen.forEach { (speler, naam) -> put(speler.name, naam) }
                },
            )
            put(
                "rondes",
                JSONArray().apply { potjeLog.rondes.forEach { put(rondeLogToJson(it)) } },
            )
        }
        // Indents with two spaces for readability; decode reads indented and compact text alike.
        return root.toString(2)
    }

    /**
     * Throws JSONException on malformed text or a missing required key, and never returns a
     * partial log.
     */
    fun decode(jsonString: String): PotjeLog {
        val root = JSONObject(jsonString)
        val namenObj = root.getJSONObject("spelerNamen")
        // Unlike handenFromJson, only players that have a key get an entry, so the name map can be
        // smaller than Speler.entries.
        val spelerNamen =
            Speler.entries.mapNotNull { speler ->
                if (namenObj.has(speler.name)) speler to namenObj.getString(speler.name) else null
            }.toMap()
        // Rounds are decoded in array order, so round order is the same as when it was encoded.
        val ronArr = root.getJSONArray("rondes")
        return PotjeLog(
            potjeGestart = root.getLong("potjeGestart"),
            spelerNamen = spelerNamen,
            rondes = List(ronArr.length()) { rondeLogFromJson(ronArr.getJSONObject(it)) },
        )
    }
}

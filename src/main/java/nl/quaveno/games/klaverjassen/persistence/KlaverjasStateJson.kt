/*
 * Converts a KlaverjasState to one JSON string and back. Cards are written as {kleur, rang},
 * played cards as {speler, kaart} objects and tricks as {winnaar, kaarten}. Encode and decode must
 * keep the same keys in step. Every enum is stored by its name, so renaming a constant of Kleur,
 * Rang, Speler or Team makes previously stored strings fail to decode.
 */
package nl.quaveno.games.klaverjassen.persistence

import nl.quaveno.games.klaverjas.Card
import nl.quaveno.games.klaverjas.Kleur
import nl.quaveno.games.klaverjas.Rang
import nl.quaveno.games.klaverjas.model.KlaverjasState
import nl.quaveno.games.klaverjas.model.Slag
import nl.quaveno.games.klaverjas.model.Speler
import nl.quaveno.games.klaverjas.model.Team
import org.json.JSONArray
import org.json.JSONObject

/**
 * Hand-geschreven (de-)serialisatie van [KlaverjasState]. Geen reflectie:
 * elk veld wordt expliciet opgeschreven/ingelezen via `org.json`.
 */
object KlaverjasStateJson {
    private fun Card.toJson(): JSONObject = JSONObject()
        .put("kleur", kleur.name)
        .put("rang", rang.name)

    /**
     * Throws JSONException when a key is missing, and IllegalArgumentException when the stored
     * name is not a constant of the enum.
     */
    private fun JSONObject.toCard(): Card = Card(
        kleur = Kleur.valueOf(getString("kleur")),
        rang = Rang.valueOf(getString("rang")),
    )

    /**
     * Keeps the list order; an empty list becomes [].
     */
    private fun List<Card>.toJsonArray(): JSONArray =
        JSONArray().also { arr -> forEach { arr.put(it.toJson()) } }

    private fun JSONArray.toCardList(): List<Card> =
        (0 until length()).map { getJSONObject(it).toCard() }

    /** Zet een `List<Pair<Speler, Card>>` om naar een JSON-array van {speler, kaart}-objecten. */
    private fun List<Pair<Speler, Card>>.toSpelerKaartArray(): JSONArray =
        JSONArray().also { arr ->
            forEach { (speler, kaart) ->
                arr.put(
                    JSONObject()
                        .put("speler", speler.name)
                        .put("kaart", kaart.toJson()),
                )
            }
        }

    /**
     * Reverses toSpelerKaartArray index by index, so the order in which the cards were played
     * survives a round trip.
     */
    private fun JSONArray.toSpelerKaartList(): List<Pair<Speler, Card>> =
        (0 until length()).map { i ->
            val obj = getJSONObject(i)
            Speler.valueOf(obj.getString("speler")) to obj.getJSONObject("kaart").toCard()
        }

    private fun Slag.toJson(): JSONObject = JSONObject()
        .put("winnaar", winnaar.name)
        .put("kaarten", kaarten.toSpelerKaartArray())

    private fun JSONObject.toSlag(): Slag = Slag(
        kaarten = getJSONArray("kaarten").toSpelerKaartList(),
        winnaar = Speler.valueOf(getString("winnaar")),
    )

    /**
     * The result holds four enum names, a handen object keyed by player name, and arrays for the
     * current trick and the finished tricks.
     */
    fun encode(state: KlaverjasState): String {
        val root = JSONObject()
        root.put("troefKleur", state.troefKleur.name)
        root.put("aanZet", state.aanZet.name)
        root.put("spelendPartij", state.spelendPartij.name)
        root.put("spelendeSpeler", state.spelendeSpeler.name)

        val handenObj = JSONObject()
        // Only players present in the map get a key; decode fills in the rest.
        state.handen.forEach { (speler, kaarten) ->
            handenObj.put(speler.name, kaarten.toJsonArray())
        }
        root.put("handen", handenObj)

        root.put("huidigeSlag", state.huidigeSlag.toSpelerKaartArray())
        root.put("gespeeldeSlagen", JSONArray().also { arr ->
            state.gespeeldeSlagen.forEach { arr.put(it.toJson()) }
        })

        return root.toString()
    }

    fun decode(jsonString: String): KlaverjasState {
        val root = JSONObject(jsonString)

        val handenObj = root.getJSONObject("handen")
        // Builds a map with an entry for every Speler. A player without a key gets an empty hand,
        // so {"handen":{}} decodes to all players holding nothing. Keys that match no Speler are
        // ignored.
        val handen: Map<Speler, List<Card>> = Speler.entries.associateWith { speler ->
            if (handenObj.has(speler.name)) {
                handenObj.getJSONArray(speler.name).toCardList()
            } else {
                emptyList()
            }
        }

        return KlaverjasState(
            troefKleur = Kleur.valueOf(root.getString("troefKleur")),
            handen = handen,
            huidigeSlag = root.getJSONArray("huidigeSlag").toSpelerKaartList(),
            gespeeldeSlagen = (0 until root.getJSONArray("gespeeldeSlagen").length()).map {
                // Each stored trick object becomes a Slag, in stored order.
                root.getJSONArray("gespeeldeSlagen").getJSONObject(it).toSlag()
            },
            aanZet = Speler.valueOf(root.getString("aanZet")),
            spelendPartij = Team.valueOf(root.getString("spelendPartij")),
            spelendeSpeler = Speler.valueOf(root.getString("spelendeSpeler")),
        )
    }
}

/*
 * Converts a SpelStatus to and from a JSON string with org.json, so game progress can be stored as
 * text and read back. Placements are written as an object keyed by suspect id, while crosses and
 * pencil marks become arrays of row/column objects; decode mirrors encode key by key. At the top
 * level only potloodPerVakje may be absent when reading; any other missing key makes the getters
 * throw JSONException.
 */
package nl.quaveno.games.murdoku.persistence

import nl.quaveno.games.murdoku.model.SpelStatus
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.model.VakjeType
import org.json.JSONArray
import org.json.JSONObject

object SpelStatusJson {

    private fun vakjeToJson(vakje: Vakje): JSONObject = JSONObject().apply {
        put("rij", vakje.rij)
        put("kolom", vakje.kolom)
        put("kamerId", vakje.kamerId)
        put("type", vakje.type.name)
        // objectType is written only when it is non-null, which is why vakjeFromJson checks has()
        // to restore null instead of reading a string.
        if (vakje.objectType != null) put("objectType", vakje.objectType)
    }

    /**
     * type is stored by enum name, so renaming a VakjeType constant breaks old saves: valueOf
     * throws IllegalArgumentException for an unknown name.
     */
    private fun vakjeFromJson(o: JSONObject): Vakje = Vakje(
        rij = o.getInt("rij"),
        kolom = o.getInt("kolom"),
        kamerId = o.getString("kamerId"),
        type = VakjeType.valueOf(o.getString("type")),
        objectType = if (o.has("objectType")) o.getString("objectType") else null
    )

    fun encode(status: SpelStatus): String {
        val obj = JSONObject()
        obj.put("puzzelId", status.puzzelId)
        obj.put("verstrekenSeconden", status.verstrekenSeconden)

        val plaatsingen = JSONObject()
        // Each key is a suspect id. Map keys are already unique, so no entry overwrites another in
        // the JSON object.
        status.plaatsingen.forEach { (id, vakje) ->
            plaatsingen.put(id, vakjeToJson(vakje))
        }
        obj.put("plaatsingen", plaatsingen)

        val kruisjes = JSONArray()
        status.kruisjes.forEach { (rij, kolom) ->
            kruisjes.put(JSONObject().apply {
                put("rij", rij)
                put("kolom", kolom)
            })
        }
        obj.put("kruisjes", kruisjes)

        val potlood = JSONArray()
        status.potloodPerVakje.forEach { (sleutel, ids) ->
            potlood.put(JSONObject().apply {
                put("rij", sleutel.first)
                put("kolom", sleutel.second)
                // The id set becomes a list for the JSONArray constructor; the array order follows
                // the set's iteration order.
                put("ids", JSONArray(ids.toList()))
            })
        }
        obj.put("potloodPerVakje", potlood)

        return obj.toString()
    }

    fun decode(jsonString: String): SpelStatus {
        val obj = JSONObject(jsonString)

        val plaatsingenJson = obj.getJSONObject("plaatsingen")
        // associateWith maps every key found in the object to its decoded Vakje, giving the same
        // id-to-vakje map that encode wrote.
        val plaatsingen = plaatsingenJson.keys().asSequence().associateWith {
            vakjeFromJson(plaatsingenJson.getJSONObject(it))
        }

        val kruisjesJson = obj.getJSONArray("kruisjes")
        // Collected into a Set, so a row/column pair listed twice in the JSON becomes a single
        // cross.
        val kruisjes = (0 until kruisjesJson.length()).map {
            val o = kruisjesJson.getJSONObject(it)
            Pair(o.getInt("rij"), o.getInt("kolom"))
        }.toSet()

        // Zonder potloodPerVakje in de JSON valt dit terug op een lege map.
        val potloodPerVakje: Map<Pair<Int, Int>, Set<String>> = if (obj.has("potloodPerVakje")) {
            // associate keeps the last entry when the same row/column pair appears more than once.
            val potlood = obj.getJSONArray("potloodPerVakje")
            (0 until potlood.length()).associate {
                val o = potlood.getJSONObject(it)
                val ids = o.getJSONArray("ids")
                Pair(o.getInt("rij"), o.getInt("kolom")) to
                    (0 until ids.length()).map { i -> ids.getString(i) }.toSet()
            }
        } else {
            emptyMap()
        }

        return SpelStatus(
            puzzelId = obj.getString("puzzelId"),
            plaatsingen = plaatsingen,
            kruisjes = kruisjes,
            potloodPerVakje = potloodPerVakje,
            verstrekenSeconden = obj.getInt("verstrekenSeconden")
        )
    }
}

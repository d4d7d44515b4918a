/*
 * Builds a Puzzel from a JSON string by reading the kamers, vakjes and verdachten arrays in turn,
 * then the top-level id, titel and grootte. Clues are decoded by a recursive helper. Colours,
 * string lists and ranges are also parsed by small helpers. Required keys are read with getX
 * calls, which throw JSONException when a key is missing. Enum names go through valueOf, which
 * throws IllegalArgumentException for unknown values.
 */
package nl.quaveno.games.murdoku.persistence

import nl.quaveno.games.murdoku.model.Aanwijzing
import nl.quaveno.games.murdoku.model.Geslacht
import nl.quaveno.games.murdoku.model.Kamer
import nl.quaveno.games.murdoku.model.Puzzel
import nl.quaveno.games.murdoku.model.Richting
import nl.quaveno.games.murdoku.model.Vakje
import nl.quaveno.games.murdoku.model.VakjeType
import nl.quaveno.games.murdoku.model.Verdachte

import org.json.JSONArray
import org.json.JSONObject

/**
 * Deserialisatie van [Puzzel] uit JSON.
 */
object PuzzelJson {

    fun decode(jsonString: String): Puzzel {
        val o = JSONObject(jsonString)

        val kamersArr = o.getJSONArray("kamers")
        val kamers = (0 until kamersArr.length()).map { i ->
            val k = kamersArr.getJSONObject(i)
            Kamer(
                id = k.getString("id"),
                naam = k.getString("naam"),
                kleur = parseKleur(k.getString("kleur")),
            )
        }

        val vakjesArr = o.getJSONArray("vakjes")
        // Each vakje's type must match a VakjeType constant exactly, and objectType stays null
        // when the key is absent.
        val vakjes = (0 until vakjesArr.length()).map { i ->
            val v = vakjesArr.getJSONObject(i)
            Vakje(
                rij = v.getInt("rij"),
                kolom = v.getInt("kolom"),
                kamerId = v.getString("kamerId"),
                type = VakjeType.valueOf(v.getString("type")),
                objectType = if (v.has("objectType")) v.getString("objectType") else null,
            )
        }

        val verdachtenArr = o.getJSONArray("verdachten")
        val verdachten = (0 until verdachtenArr.length()).map { i ->
            val v = verdachtenArr.getJSONObject(i)
            // isSlachtoffer defaults to false. aanwijzing and weergaveTekst become null when their
            // keys are absent, because of the has-checks.
            Verdachte(
                id = v.getString("id"),
                naam = v.getString("naam"),
                geslacht = Geslacht.valueOf(v.getString("geslacht")),
                isSlachtoffer = v.optBoolean("isSlachtoffer", false),
                aanwijzing = if (v.has("aanwijzing")) decodeAanwijzing(v.getJSONObject("aanwijzing")) else null,
                weergaveTekst = v.optString("weergaveTekst").takeIf { v.has("weergaveTekst") },
            )
        }

        return Puzzel(
            id = o.getString("id"),
            titel = o.getString("titel"),
            grootte = o.getInt("grootte"),
            kamers = kamers,
            vakjes = vakjes,
            verdachten = verdachten,
        )
    }

    /**
     * Turns a colour string into a packed ARGB Int. For example, "#336699" becomes "FF336699",
     * which parses to 0xFF336699 and wraps through toInt to -13408615. Eight-digit input keeps its
     * own alpha, and other lengths are parsed unchanged.
     */
    private fun parseKleur(hex: String): Int {
        val cleaned = hex.removePrefix("#")
        val withAlpha = if (cleaned.length == 6) "FF$cleaned" else cleaned
        return withAlpha.toLong(16).toInt()
    }

    /**
     * Dispatches on the "type" field. AfstandRichtingEigenschap recurses into its nested
     * "eigenschap" object. An unrecognised type throws IllegalStateException through error.
     */
    private fun decodeAanwijzing(o: JSONObject): Aanwijzing = when (o.getString("type")) {
        "SamenMetPersoon" -> Aanwijzing.SamenMetPersoon(
            anderId = o.getString("anderId"),
            kamerId = o.optString("kamerId").takeIf { o.has("kamerId") },
        )
        "Rasterpositie" -> Aanwijzing.Rasterpositie(
            rijen = if (o.has("rijen")) decodeIntRange(o.getJSONArray("rijen")) else null,
            kolommen = if (o.has("kolommen")) decodeIntRange(o.getJSONArray("kolommen")) else null,
        )
        "SamenMetGeslacht" -> Aanwijzing.SamenMetGeslacht(Geslacht.valueOf(o.getString("geslacht")))
        "InKamer" -> Aanwijzing.InKamer(
            kamerId = o.getString("kamerId"),
            alleen = o.optBoolean("alleen", false),
        )
        "AfstandRichtingEigenschap" -> Aanwijzing.AfstandRichtingEigenschap(
            afstand = o.getInt("afstand"),
            richting = Richting.valueOf(o.getString("richting")),
            eigenschap = decodeAanwijzing(o.getJSONObject("eigenschap")),
        )
        "OpInObject" -> Aanwijzing.OpInObject(
            objectTypes = decodeStringList(o.getJSONArray("objectTypes")),
        )
        "NaastObject" -> Aanwijzing.NaastObject(
            objectType = o.getString("objectType"),
            negatief = o.optBoolean("negatief", false),
        )
        "RichtingTovAnder" -> Aanwijzing.RichtingTovAnder(
            anderId = o.getString("anderId"),
            richting = Richting.valueOf(o.getString("richting")),
        )
        else -> error("Onbekend aanwijzing-type: ${o.getString("type")}")
    }

    /**
     * Reads every element as a string, in array order.
     */
    private fun decodeStringList(arr: JSONArray): List<String> =
        (0 until arr.length()).map { arr.getString(it) }

    /**
     * Uses only the first and last elements as inclusive bounds, so [2,5] gives 2..5 and [3] gives
     * 3..3. Any middle values are ignored, and an empty array throws on getInt(0).
     */
    private fun decodeIntRange(arr: JSONArray): IntRange =
        IntRange(arr.getInt(0), arr.getInt(arr.length() - 1))
}

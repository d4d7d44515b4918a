package nl.quaveno.games.murdoku.model

/**
 * Een aanwezige in de puzzel; kan ook het slachtoffer zijn.
 */
data class Verdachte(
    val id: String,
    val naam: String,
    val geslacht: Geslacht,
    val isSlachtoffer: Boolean = false,
    /** De aanwijzing bij deze verdachte, indien aanwezig. */
    val aanwijzing: Aanwijzing? = null,
    /** Leesbare tekst van de aanwijzing. */
    val weergaveTekst: String? = null,
)

package nl.quaveno.games.murdoku.persistence

/** Een puzzel als beschikbaar in het repository. */
data class PuzzelMeta(
    val bestandsnaam: String,
    val scenario: String,
    val moeilijkheid: Moeilijkheid,
)

package nl.quaveno.games.murdoku.persistence

/** Voltooide puzzel met verstreken tijd en tijdstip van oplossen. */
data class OpgelostePuzzelEntity(
    val puzzelId: String,
    val verstrekenSeconden: Int,
    val opgelostOp: Long,
)

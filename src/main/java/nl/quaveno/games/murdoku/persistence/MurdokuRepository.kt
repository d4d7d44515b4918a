package nl.quaveno.games.murdoku.persistence

import nl.quaveno.games.murdoku.model.SpelStatus

/**
 * Repository voor voortgang-opslag. [SpelStatus] wordt als JSON-string
 * opgeslagen.
 */
class MurdokuRepository(private val dao: MurdokuDao) {

    /** Geeft de opgeslagen lopende voortgang voor een puzzel, of null. */
    suspend fun laadVoortgang(puzzelId: String): SpelStatus? =
        dao.leesLopendeVoortgang(puzzelId)?.statusJson?.let { SpelStatusJson.decode(it) }

    /** Slaat de lopende voortgang op (vervangt eerdere versie). */
    suspend fun bewaarVoortgang(status: SpelStatus) {
        dao.slaLopendeVoortgangOp(
            LopendePuzzelEntity(status.puzzelId, SpelStatusJson.encode(status))
        )
    }

    /** Wist de lopende voortgang en markeert de puzzel als opgelost. */
    suspend fun markeerOpgelost(puzzelId: String, seconden: Int) {
        // The in-progress state is cleared first, then the solved record is written. These are two
        // separate DAO calls. The timestamp is epoch milliseconds.
        dao.wisLopendeVoortgang(puzzelId)
        dao.markeerOpgelost(
            OpgelostePuzzelEntity(puzzelId, seconden, System.currentTimeMillis())
        )
    }

    /**
     * True as soon as at least one solved record exists for this id.
     */
    suspend fun isOpgelost(puzzelId: String): Boolean =
        dao.aantalOpgelostMetId(puzzelId) > 0
}

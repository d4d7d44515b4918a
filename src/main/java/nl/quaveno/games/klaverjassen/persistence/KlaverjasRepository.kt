/*
 * Keeps the game in progress as one row, with its state stored as JSON text, and moves finished
 * games into a history table. All storage goes through the DAO.
 */
package nl.quaveno.games.klaverjassen.persistence

import nl.quaveno.games.klaverjas.model.KlaverjasState

class KlaverjasRepository(
    private val dao: KlaverjasDao,
) {
    /**
     * Returns null when the DAO has no row. Otherwise decode runs, and it throws rather than
     * returning null if the JSON lacks a key or holds an unknown enum name.
     */
    suspend fun laadLopendPotje(): LopendPotje? =
        dao.leesLopendPotje()?.let { entity ->
            LopendPotje(
                state = KlaverjasStateJson.decode(entity.stateJson),
                rondeNummer = entity.rondeNummer,
                standWij = entity.standWij,
                standZij = entity.standZij,
            )
        }

    /**
     * The entity keeps its default id of 1, so every save targets the same row.
     */
    suspend fun bewaarLopendPotje(
        state: KlaverjasState,
        rondeNummer: Int,
        standWij: Int,
        standZij: Int,
    ) = dao.slaLopendPotjeOp(
        LopendPotjeEntity(
            rondeNummer = rondeNummer,
            standWij = standWij,
            standZij = standZij,
            stateJson = KlaverjasStateJson.encode(state),
        ),
    )

    suspend fun verwijderLopendPotje() = dao.wisLopendPotje()

    /**
     * Wist het lopende potje en voegt de eindstand toe aan de geschiedenis.
     */
    suspend fun rondPotjeAf(eindstandWij: Int, eindstandZij: Int) {
        // The history row keeps only the final scores and a timestamp; the round number and the
        // game state are not carried over.
        dao.wisLopendPotje()
        // datum is taken when the game finishes, not when it began.
        dao.voegGeschiedenisToe(
            PotjeGeschiedenisEntity(
                datum = System.currentTimeMillis(),
                eindstandWij = eindstandWij,
                eindstandZij = eindstandZij,
            ),
        )
    }

    suspend fun geschiedenis(): List<PotjeGeschiedenisEntity> = dao.leesGeschiedenis()
}

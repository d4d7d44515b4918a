package nl.quaveno.games.klaverjas

/**
 * Klaverjas-eigen speler-abstractie. [Z] = zetten, [S] = spelsituatie.
 */
interface SpelerController<Z, S> {
    /**
     * Kiest één zet uit [legaleZetten]. Mag suspenderen.
     */
    suspend fun vraagZet(state: S, legaleZetten: List<Z>): Z
}

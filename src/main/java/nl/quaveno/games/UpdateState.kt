package nl.quaveno.games

/** Wat de update-controle op dit moment te melden heeft. */
sealed class UpdateState {
    object Idle : UpdateState()
    object Checking : UpdateState()
    object UpToDate : UpdateState()
    data class Error(val msg: String) : UpdateState()
    data class Available(val info: UpdateInfo) : UpdateState()
}
